/*
 * Strings as text for LONGVARCHAR, LONGNVARCHAR and CLOB, bound with SqlVarchar's setString.
 */
package jsa.core.orm.dbtype.impl;

import java.sql.Types;

public class LongVarCharType extends SqlVarchar {

	private static final long serialVersionUID = 1L;

	public LongVarCharType() {
		super(String.class, "text", Types.LONGVARCHAR, Types.LONGNVARCHAR, Types.CLOB);
	}
}
