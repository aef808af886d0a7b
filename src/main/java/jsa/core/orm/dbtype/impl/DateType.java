/*
 * Maps java.sql.Date to date under DATE.
 */
package jsa.core.orm.dbtype.impl;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class DateType extends AbstractDbType {

	private static final long serialVersionUID = 1L;

	public DateType() {
		super(java.sql.Date.class, "date", Types.DATE);
	}

	@Override
	protected void setValue(PreparedStatement ps, int index, Object value) throws SQLException {
		// Any java.util.Date is accepted and rebuilt from its milliseconds, so a Timestamp is
		// bound as a date.
		ps.setDate(index, new java.sql.Date(((java.util.Date) value).getTime()));
	}
}
