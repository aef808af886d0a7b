package jsa.core.orm.dbtype.impl;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class SqlChar extends AbstractDbType {

	private static final long serialVersionUID = 1L;

	public SqlChar() {
		super(String.class, "char", Types.CHAR, Types.NCHAR);
	}

	@Override
	protected void setValue(PreparedStatement ps, int index, Object value) throws SQLException {
		ps.setString(index, value.toString());
	}
}
