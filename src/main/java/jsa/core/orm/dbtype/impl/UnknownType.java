/*
 * Object values under OTHER and JAVA_OBJECT, stored serialized as blob through BlobType.
 */
package jsa.core.orm.dbtype.impl;

import java.sql.Types;

public class UnknownType extends BlobType {

	private static final long serialVersionUID = 1L;

	public UnknownType() {
		super(Object.class, "blob", Types.OTHER, Types.JAVA_OBJECT);
	}
}
