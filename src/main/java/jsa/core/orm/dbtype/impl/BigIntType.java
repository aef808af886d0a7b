/*
 * Maps Long to bigint under BIGINT; any Number is bound through its long value, and any other type
 * fails the cast.
 */
package jsa.core.orm.dbtype.impl;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class BigIntType extends AbstractDbType {

	private static final long serialVersionUID = 1L;

	public BigIntType() {
		super(Long.class, "bigint", Types.BIGINT);
	}

	@Override
	protected void setValue(PreparedStatement ps, int index, Object value) throws SQLException {
		ps.setLong(index, ((Number) value).longValue());
	}
}
