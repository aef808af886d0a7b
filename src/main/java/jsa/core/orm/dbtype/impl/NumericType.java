/*
 * BigDecimal as numeric(19,2) under NUMERIC, bound with DecimalType's setter.
 */
package jsa.core.orm.dbtype.impl;

import java.math.BigDecimal;
import java.sql.Types;

public class NumericType extends DecimalType {

	private static final long serialVersionUID = 1L;

	public NumericType() {
		super(BigDecimal.class, "numeric(19,2)", Types.NUMERIC);
	}
}
