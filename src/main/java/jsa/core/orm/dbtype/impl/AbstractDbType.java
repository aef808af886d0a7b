package jsa.core.orm.dbtype.impl;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import jsa.core.orm.dbtype.IDbType;

/**
 * The members every IDbType shares: its Java class, its MySQL column type and the java.sql.Types
 * codes it accepts, the first of which is its type until setType changes it. A null value is bound
 * with setNull; any other goes to the subclass's setter.
 */
public abstract class AbstractDbType implements IDbType {

	private static final long serialVersionUID = 1L;

	private final Class<?> classType;

	private final String typeName;

	private final int[] sqlTypes;

	private int type;

	protected AbstractDbType(Class<?> classType, String typeName, int... sqlTypes) {
		this.classType = classType;
		this.typeName = typeName;
		this.sqlTypes = sqlTypes;
		this.type = sqlTypes[0];
	}

	@Override
	public Class<?> getClassType() {
		return classType;
	}

	@Override
	public boolean typeOf(int sqltype) {
		for (int t : sqlTypes) {
			if (t == sqltype) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getTypeName() {
		return typeName;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public void setType(int type) {
		this.type = type;
	}

	@Override
	public void setParameter(PreparedStatement ps, int index, Object value) throws SQLException {
		if (value == null) {
			ps.setNull(index, getType());
		} else {
			setValue(ps, index, value);
		}
	}

	protected abstract void setValue(PreparedStatement ps, int index, Object value) throws SQLException;

	@Override
	public void registerOutParameter(CallableStatement cs, int parameterIndex, int sqlType) throws SQLException {
		cs.registerOutParameter(parameterIndex, sqlType);
	}
}
