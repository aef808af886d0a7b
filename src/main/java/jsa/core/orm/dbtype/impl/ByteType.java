/*
 * Maps Byte to tinyint under TINYINT from any Number.
 */
package jsa.core.orm.dbtype.impl;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class ByteType extends AbstractDbType {

	private static final long serialVersionUID = 1L;

	public ByteType() {
		super(Byte.class, "tinyint", Types.TINYINT);
	}

	@Override
	protected void setValue(PreparedStatement ps, int index, Object value) throws SQLException {
		// byteValue keeps the low eight bits: an Integer 300 is bound as 44.
		ps.setByte(index, ((Number) value).byteValue());
	}
}
