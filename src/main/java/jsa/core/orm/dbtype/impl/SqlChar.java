/*
 * Strings as char for CHAR and NCHAR, bound with SqlVarchar's setString.
 */
package jsa.core.orm.dbtype.impl;

import java.sql.Types;

public class SqlChar extends SqlVarchar {

	private static final long serialVersionUID = 1L;

	public SqlChar() {
		super(String.class, "char", Types.CHAR, Types.NCHAR);
	}
}
