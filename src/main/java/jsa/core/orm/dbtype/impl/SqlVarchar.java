/*
 * Maps String to varchar for VARCHAR and NVARCHAR; the protected constructor gives the text
 * subclasses this setter.
 */
package jsa.core.orm.dbtype.impl;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

public class SqlVarchar extends AbstractDbType {

	private static final long serialVersionUID = 1L;

	public SqlVarchar() {
		this(String.class, "varchar", Types.VARCHAR, Types.NVARCHAR);
	}

	protected SqlVarchar(Class<?> classType, String typeName, int... sqlTypes) {
		super(classType, typeName, sqlTypes);
	}

	@Override
	protected void setValue(PreparedStatement ps, int index, Object value) throws SQLException {
		// Any non-null object is bound by its string form, e.g. Integer 5 as "5".
		ps.setString(index, value.toString());
	}
}
