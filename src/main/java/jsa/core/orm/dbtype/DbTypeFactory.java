/*
 * Maps either a JDBC type code or a Java class to one of seventeen shared IDbType singletons.
 * Before returning an instance, each branch stores a type code on it with setType. Because every
 * caller gets the same objects, an instance's getType reports whatever code the most recent call
 * that returned it stored. Both lookups check in a fixed order, the first match wins, and both end
 * by returning UNKNOWN rather than null.
 */
package jsa.core.orm.dbtype;

import java.sql.Types;
import java.util.Date;

import jsa.core.orm.dbtype.impl.BigIntType;
import jsa.core.orm.dbtype.impl.BinaryType;
import jsa.core.orm.dbtype.impl.BlobType;
import jsa.core.orm.dbtype.impl.BooleanType;
import jsa.core.orm.dbtype.impl.ByteType;
import jsa.core.orm.dbtype.impl.DateType;
import jsa.core.orm.dbtype.impl.DecimalType;
import jsa.core.orm.dbtype.impl.DoubleType;
import jsa.core.orm.dbtype.impl.FloatType;
import jsa.core.orm.dbtype.impl.IntType;
import jsa.core.orm.dbtype.impl.LongVarCharType;
import jsa.core.orm.dbtype.impl.NumericType;
import jsa.core.orm.dbtype.impl.SmallIntType;
import jsa.core.orm.dbtype.impl.SqlChar;
import jsa.core.orm.dbtype.impl.SqlVarchar;
import jsa.core.orm.dbtype.impl.TimeStampType;
import jsa.core.orm.dbtype.impl.UnknownType;

public class DbTypeFactory {
	/**
	 * These instances are created once per class load and shared by every caller of both getDbType
	 * methods. Their stored type code is mutable state.
	 */
	private static final ByteType BYTE=new ByteType();
	private static final BinaryType BINARY=new BinaryType();
	private static final BlobType BLOB=new BlobType();
	private static final BigIntType BIGINT=new BigIntType();
	private static final IntType INT=new IntType();
	private static final SmallIntType SMALLINT=new SmallIntType();
	private static final FloatType FLOAT=new FloatType();
	private static final DoubleType DOUBLE=new DoubleType();
	private static final DecimalType DECIMAL=new DecimalType();
	private static final NumericType NUMERIC=new NumericType();
	private static final DateType DATE=new DateType();
	private static final TimeStampType TIMESTAMP=new TimeStampType();
	private static final BooleanType BOOLEAN=new BooleanType();
	private static final SqlVarchar VARCHAR=new SqlVarchar();
	private static final SqlChar CHAR=new SqlChar();
	private static final LongVarCharType LONGVARCHAR=new LongVarCharType();
	private static final UnknownType UNKNOWN=new UnknownType();
	
	/**
	 * The first instance whose typeOf accepts the code wins, so the order of these checks decides
	 * the result when more than one would accept it. The code passed in is stored unchanged, so
	 * getType afterwards returns exactly that value.
	 */
	public static IDbType getDbType(int type){
		if(BYTE.typeOf(type)){
			BYTE.setType(type);
			return BYTE;
		}
		if(BINARY.typeOf(type)){
			BINARY.setType(type);
			return BINARY;
		}
		if(BLOB.typeOf(type)){
			BLOB.setType(type);
			return BLOB;
		}
		if(BOOLEAN.typeOf(type)){
			BOOLEAN.setType(type);
			return BOOLEAN;
		}
		if(DATE.typeOf(type)){
			DATE.setType(type);
			return DATE;
		}
		if(TIMESTAMP.typeOf(type)){
			TIMESTAMP.setType(type);
			return TIMESTAMP;
		}
		if(SMALLINT.typeOf(type)){
			SMALLINT.setType(type);
			return SMALLINT;
		}
		if(INT.typeOf(type)){
			INT.setType(type);
			return INT;
		}
		if(FLOAT.typeOf(type)){
			FLOAT.setType(type);
			return FLOAT;
		}
		if(DOUBLE.typeOf(type)){
			DOUBLE.setType(type);
			return DOUBLE;
		}
		if(BIGINT.typeOf(type)){
			BIGINT.setType(type);
			return BIGINT;
		}
		if(DECIMAL.typeOf(type)){
			DECIMAL.setType(type);
			return DECIMAL;
		}
		if(NUMERIC.typeOf(type)){
			NUMERIC.setType(type);
			return NUMERIC;
		}
		if(CHAR.typeOf(type)){
			CHAR.setType(type);
			return CHAR;
		}
		if(VARCHAR.typeOf(type)){
			VARCHAR.setType(type);
			return VARCHAR;
		}
		if(LONGVARCHAR.typeOf(type)){
			LONGVARCHAR.setType(type);
			return LONGVARCHAR;
		}
		// When neither this check nor any earlier one matches, the code after it still returns
		// UNKNOWN carrying the given code.
		if(UNKNOWN.typeOf(type)){
			UNKNOWN.setType(type);
			return UNKNOWN;
		}
		UNKNOWN.setType(type);
		return UNKNOWN;
	}
	/**
	 * Matches by exact class identity with ==, so a subclass of a listed class does not match that
	 * branch and falls through. Each branch stores a fixed code. For example, int.class
	 * (Integer.TYPE) returns INT with Types.INTEGER.
	 */
	public static IDbType getDbType(Class type){
		if(BYTE.getClassType()==type){
			BYTE.setType(Types.TINYINT);
			return BYTE;
		}
		if(BINARY.getClassType()==type){
			BINARY.setType(Types.BINARY);
			return BINARY;
		}
		// byte[] and Object both map to the BLOB instance with Types.BLOB.
		if(BLOB.getClassType()==type||type==byte[].class||type==Object.class){
			BLOB.setType(Types.BLOB);
			return BLOB;
		}
		// The primitive boolean class is matched here alongside the instance's own class.
		if(BOOLEAN.getClassType()==type||type==Boolean.TYPE){
			BOOLEAN.setType(Types.BOOLEAN);
			return BOOLEAN;
		}
		// java.util.Date is checked here, before the TIMESTAMP branch below, and yields DATE with
		// Types.DATE.
		if(DATE.getClassType()==type||type==Date.class){
			DATE.setType(Types.DATE);
			return DATE;
		}
		if(TIMESTAMP.getClassType()==type){
			TIMESTAMP.setType(Types.TIMESTAMP);
			return TIMESTAMP;
		}
		if(SMALLINT.getClassType()==type||type==Short.TYPE){
			SMALLINT.setType(Types.SMALLINT);
			return SMALLINT;
		}
		if(INT.getClassType()==type||type==Integer.TYPE){
			INT.setType(Types.INTEGER);
			return INT;
		}
		if(FLOAT.getClassType()==type||type==Float.TYPE){
			FLOAT.setType(Types.FLOAT);
			return FLOAT;
		}
		if(DOUBLE.getClassType()==type||type==Double.TYPE){
			DOUBLE.setType(Types.DOUBLE);
			return DOUBLE;
		}
		if(BIGINT.getClassType()==type||type==Long.TYPE){
			BIGINT.setType(Types.BIGINT);
			return BIGINT;
		}
		if(DECIMAL.getClassType()==type){
			DECIMAL.setType(Types.DECIMAL);
			return DECIMAL;
		}
		if(NUMERIC.getClassType()==type){
			NUMERIC.setType(Types.NUMERIC);
			return NUMERIC;
		}
		// VARCHAR is checked before CHAR here, while the int version checks CHAR first, so a class
		// accepted by both branches would yield VARCHAR.
		if(VARCHAR.getClassType()==type){
			VARCHAR.setType(Types.VARCHAR);
			return VARCHAR;
		}
		if(CHAR.getClassType()==type){
			CHAR.setType(Types.CHAR);
			return CHAR;
		}
		if(LONGVARCHAR.getClassType()==type){
			LONGVARCHAR.setType(Types.LONGVARCHAR);
			return LONGVARCHAR;
		}
		if(UNKNOWN.getClassType()==type){
			UNKNOWN.setType(Types.OTHER);
			return UNKNOWN;
		}
		// An unmatched class, such as an application's own type, yields UNKNOWN with Types.OTHER.
		UNKNOWN.setType(Types.OTHER);
		return UNKNOWN;
	}

	
}
