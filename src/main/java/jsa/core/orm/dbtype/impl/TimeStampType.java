/*
 * Maps java.sql.Timestamp to datetime, accepting TIMESTAMP and TIME.
 */
package jsa.core.orm.dbtype.impl;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class TimeStampType extends AbstractDbType {

	private static final long serialVersionUID = 1L;

	public TimeStampType() {
		super(java.sql.Timestamp.class, "datetime", Types.TIMESTAMP, Types.TIME);
	}

	@Override
	protected void setValue(PreparedStatement ps, int index, Object value) throws SQLException {
		// Rebuilt from getTime milliseconds, so any java.util.Date works but a Timestamp's
		// nanoseconds below one millisecond are dropped.
		ps.setTimestamp(index, new java.sql.Timestamp(((java.util.Date) value).getTime()));
	}
}
