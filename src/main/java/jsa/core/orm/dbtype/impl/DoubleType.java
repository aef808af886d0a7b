/*
 * Maps Double to double under DOUBLE; any Number is accepted and bound through its double value.
 */
package jsa.core.orm.dbtype.impl;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class DoubleType extends AbstractDbType {

	private static final long serialVersionUID = 1L;

	public DoubleType() {
		super(Double.class, "double", Types.DOUBLE);
	}

	@Override
	protected void setValue(PreparedStatement ps, int index, Object value) throws SQLException {
		ps.setDouble(index, ((Number) value).doubleValue());
	}
}
