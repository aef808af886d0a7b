package jsa.core.orm.parameter;

import java.io.Serializable;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collection;

import jsa.core.orm.dbtype.IDbType;

/**
 * One named SQL parameter: its value, its type and every position it takes in the statement.
 */
public interface IParameter extends Serializable {
	public String getName();
	public void setName(String name);
	/**
	 * The java.sql.Types code used when no IDbType is set.
	 */
	public int getType();
	public void setType(int type);
	public IDbType getDbType();
	public void setDbType(IDbType type);
	public Object getValue();
	public void setValue(Object value);
	/**
	 * The 1-based positions of the parameter in the statement.
	 */
	public Collection<Integer> getIndex();
	public void setIndex(int index);
	/**
	 * Binds the value at each of the parameter's positions.
	 */
	public void prepareParameter(PreparedStatement pstmt) throws SQLException;
	public void registerOutParameter(CallableStatement cs, int type) throws SQLException;
}
