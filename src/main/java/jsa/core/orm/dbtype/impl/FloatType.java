/*
 * Maps Float to float, accepting FLOAT and REAL; any Number is narrowed by floatValue, losing
 * double precision.
 */
package jsa.core.orm.dbtype.impl;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class FloatType extends AbstractDbType {

	private static final long serialVersionUID = 1L;

	public FloatType() {
		super(Float.class, "float", Types.FLOAT, Types.REAL);
	}

	@Override
	protected void setValue(PreparedStatement ps, int index, Object value) throws SQLException {
		ps.setFloat(index, ((Number) value).floatValue());
	}
}
