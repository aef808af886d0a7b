package jsa.core.orm.dbtype.impl;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class LongVarCharType extends AbstractDbType {

	private static final long serialVersionUID = 1L;

	public LongVarCharType() {
		super(String.class, "text", Types.LONGVARCHAR, Types.LONGNVARCHAR, Types.CLOB);
	}

	@Override
	protected void setValue(PreparedStatement ps, int index, Object value) throws SQLException {
		ps.setString(index, value.toString());
	}
}
