/*
 * Defaults to java.sql.Blob as longblob under BLOB; the protected constructor lets subclasses
 * reuse the serializing setter with another Java class, column type and codes.
 */
package jsa.core.orm.dbtype.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Writes the value serialized with ObjectOutputStream, as MySqlExecutor reads binary and blob
 * columns back with ObjectInputStream.
 */
public class BlobType extends AbstractDbType {

	private static final long serialVersionUID = 1L;

	public BlobType() {
		this(java.sql.Blob.class, "longblob", Types.BLOB);
	}

	protected BlobType(Class<?> classType, String typeName, int... sqlTypes) {
		super(classType, typeName, sqlTypes);
	}

	@Override
	protected void setValue(PreparedStatement ps, int index, Object value) throws SQLException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Closing the stream flushes its buffered data into bytes before toByteArray; a value that
		// cannot be serialized raises an IOException, rethrown as SQLException.
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(value);
		} catch (IOException e) {
			throw new SQLException(e);
		}
		ps.setBytes(index, bytes.toByteArray());
	}
}
