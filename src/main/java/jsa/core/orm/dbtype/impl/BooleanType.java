/*
 * Maps Boolean to boolean, accepting BOOLEAN and BIT; the value is cast and unboxed, so it must be
 * a Boolean.
 */
package jsa.core.orm.dbtype.impl;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class BooleanType extends AbstractDbType {

	private static final long serialVersionUID = 1L;

	public BooleanType() {
		super(Boolean.class, "boolean", Types.BOOLEAN, Types.BIT);
	}

	@Override
	protected void setValue(PreparedStatement ps, int index, Object value) throws SQLException {
		ps.setBoolean(index, (Boolean) value);
	}
}
