/*
 * Maps BigDecimal to decimal(19,2) under DECIMAL; the protected constructor lets NumericType reuse
 * the setter with its own column type and code.
 */
package jsa.core.orm.dbtype.impl;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class DecimalType extends AbstractDbType {

	private static final long serialVersionUID = 1L;

	public DecimalType() {
		this(BigDecimal.class, "decimal(19,2)", Types.DECIMAL);
	}

	protected DecimalType(Class<?> classType, String typeName, int... sqlTypes) {
		super(classType, typeName, sqlTypes);
	}

	@Override
	protected void setValue(PreparedStatement ps, int index, Object value) throws SQLException {
		// Cast, not converted: unlike the integer types, a Long or Double here fails with
		// ClassCastException.
		ps.setBigDecimal(index, (BigDecimal) value);
	}
}
