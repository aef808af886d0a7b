package jsa.core.orm.dbtype.impl;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class NumericType extends AbstractDbType {

	private static final long serialVersionUID = 1L;

	public NumericType() {
		super(BigDecimal.class, "numeric", Types.NUMERIC);
	}

	@Override
	protected void setValue(PreparedStatement ps, int index, Object value) throws SQLException {
		ps.setBigDecimal(index, (BigDecimal) value);
	}
}
