/*
 * Maps Integer to int under INTEGER from any Number.
 */
package jsa.core.orm.dbtype.impl;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class IntType extends AbstractDbType {

	private static final long serialVersionUID = 1L;

	public IntType() {
		super(Integer.class, "int", Types.INTEGER);
	}

	@Override
	protected void setValue(PreparedStatement ps, int index, Object value) throws SQLException {
		// intValue keeps the low 32 bits: a Long 4294967297 is bound as 1.
		ps.setInt(index, ((Number) value).intValue());
	}
}
