package jsa.core.orm.dbtype;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public interface IDbType extends Serializable{
	public Class<?> getClassType();
	
	/**
	 * True when this type handles the given java.sql.Types code. DbTypeFactory returns the first
	 * instance that answers true.
	 */
	public boolean typeOf(int sqltype);
	
	public String getTypeName();
	
	public int getType();
	
	/**
	 * DbTypeFactory calls this on shared instances just before returning them, so the value can
	 * change between calls.
	 */
	public void setType(int type);
	/**
	 * 设置参数，传入默认的参数类型
	 * @param ps
	 * @param index
	 * @param value
	 * @throws SQLException
	 */
	public void setParameter(PreparedStatement ps,int index,Object value) throws SQLException;
	
	/**
	 * 注册输出参数
	 * @param cs
	 * @param parameterIndex
	 * @param sqlType
	 * @throws SQLException
	 */
	public void registerOutParameter(CallableStatement cs, int parameterIndex,	int sqlType) throws SQLException;
	
}
