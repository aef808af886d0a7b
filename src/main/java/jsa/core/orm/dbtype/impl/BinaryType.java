/*
 * Serializable values as blob, matched by BINARY, VARBINARY and LONGVARBINARY, with BlobType's
 * serializing setter.
 */
package jsa.core.orm.dbtype.impl;

import java.sql.Types;

public class BinaryType extends BlobType {

	private static final long serialVersionUID = 1L;

	public BinaryType() {
		super(java.io.Serializable.class, "blob", Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY);
	}
}
