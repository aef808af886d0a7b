/*
 * Maps Short to smallint under SMALLINT from any Number.
 */
package jsa.core.orm.dbtype.impl;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class SmallIntType extends AbstractDbType {

	private static final long serialVersionUID = 1L;

	public SmallIntType() {
		super(Short.class, "smallint", Types.SMALLINT);
	}

	@Override
	protected void setValue(PreparedStatement ps, int index, Object value) throws SQLException {
		// shortValue keeps the low 16 bits: an Integer 70000 is bound as 4464.
		ps.setShort(index, ((Number) value).shortValue());
	}
}
