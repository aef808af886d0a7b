/*
 * Runs statements against the data source found through the executor's db reference, opening one
 * connection per call and closing it in a finally block. Each public method prepares the statement
 * through getPreparedStatement, binds its parameters through prepareParameter and then executes
 * it. Query methods map result rows onto new instances of the requested class via getResult and
 * setProperty. Update methods write generated keys back into the statement's AutoIncrementId and
 * value object. Any exception, checked or not, is rethrown wrapped in a RuntimeException.
 */
package jsa.core.orm.executor.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.Reader;
import java.lang.reflect.Field;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import jsa.core.ioc.utils.BeanWrapper;
import jsa.core.orm.JsaOrmFactory;
import jsa.core.orm.executor.ISqlExecutor;
import jsa.core.orm.id.AutoIncrementId;
import jsa.core.orm.parameter.IParameter;
import jsa.core.orm.parameter.ParameterCollection;
import jsa.core.orm.statement.IStatement;
import jsa.core.orm.statement.StatementType;

/**
 * This is the implement of the sqlExecutor for mysql
 */

public class MySqlExecutor implements ISqlExecutor {

	/**
	 * Empty by default, which the no-argument constructor keeps; getDataSource receives it
	 * unchanged for the factory lookup.
	 */
	private String dbRef = "";

	public MySqlExecutor() {

	}

	public MySqlExecutor(String dbRef) {
		this.dbRef = dbRef;
	}

	@Override
	public int[] updateBatch(IStatement... statements) {
		// Returned as is when no statements are given, so an empty call yields an empty array and
		// executes nothing.
		int[] result = new int[0];
		Connection conn = null;
		try {
			conn = this.getDataSource(this.getDbRef()).getConnection();
			PreparedStatement pstmt = null;
			for (IStatement statement : statements) {
				if (pstmt == null) {
					// Only the first statement is prepared, so all statements in one call are
					// bound and batched against the first statement's SQL text and only contribute
					// their own parameters.
					pstmt = getPreparedStatement(conn, statement);
					// sets the parameters
					prepareParameter(statement.getParameterCollection(), pstmt);
					pstmt.addBatch();
				} else {
					// sets the parameters
					prepareParameter(statement.getParameterCollection(), pstmt);
					pstmt.addBatch();
				}
			}
			if (pstmt == null) {
				return result;
			}
			result = pstmt.executeBatch();

			// get last inserted key, where the statement was prepared to return them
			ResultSet rs = statements[0].getAutoId() != null ? pstmt.getGeneratedKeys() : null;
			// Generated keys are consumed in order, one per statement that carries an
			// AutoIncrementId, and -1 is stored once the key result set runs out. Example: three
			// inserts yielding keys 10, 11 and 12 set each statement's id and field to those
			// values in turn.
			for (IStatement statement : statements) {
				AutoIncrementId autoId = statement.getAutoId();
				if (autoId != null) {
					int key = rs.next() ? rs.getInt(1) : -1;
					autoId.setValue(key);
					// The key is also written into the value object's field named by the id name,
					// looked up in the statement's field map; a missing entry leaves the object
					// untouched.
					Field field = statement.getFields().get(autoId.getIdName());
					if (field != null) {
						field.setAccessible(true);
						field.set(statement.getValueObject(), key);
					}
				}
			}
			pstmt.close();

		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			// Closing in finally releases the connection on success, on early return and on
			// failure alike.
			closeConn(conn);
		}
		return result;
	}

	@Override
	public <T> List<T> getByValue(Class<T> cls, IStatement statement) {

		if (statement.getStatementType().equals(StatementType.Procedure)) {
			// process of procedure
		}

		List<T> dsCollection = new ArrayList<T>();
		Connection conn = null;
		try {
			conn = this.getDataSource(this.getDbRef()).getConnection();
			PreparedStatement pstmt = getPreparedStatement(conn, statement);

			// sets the parameters
			prepareParameter(statement.getParameterCollection(), pstmt);
			ResultSet rs = pstmt.executeQuery();

			while (rs.next()) {
				// Each row gets a fresh instance from the class's no-argument constructor, so the
				// class must declare one; a query with no rows yields an empty list rather than
				// null.
				dsCollection.add(getResult(rs, cls.getDeclaredConstructor().newInstance()));
			}
			rs.close();
			pstmt.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			closeConn(conn);
		}
		return dsCollection;
	}

	@Override
	public <T> T getById(Class<T> cls, IStatement statement) {
		T v = null;

		if (statement.getStatementType().equals(StatementType.Procedure)) {
			// procedure's statement process
		}
		Connection conn = null;
		try {
			conn = this.getDataSource(this.getDbRef()).getConnection();
			PreparedStatement pstmt = getPreparedStatement(conn, statement);
			// sets the parameters
			prepareParameter(statement.getParameterCollection(), pstmt);

			ResultSet rs = pstmt.executeQuery();
			// Only the first row is mapped and further rows are ignored; no rows leaves the result
			// null.
			if (rs.next()) {
				v = getResult(rs, cls.getDeclaredConstructor().newInstance());
			}
			rs.close();
			pstmt.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			closeConn(conn);
		}

		return v;
	}

	@Override
	public <T> T getOneByValue(Class<T> cls, IStatement statement) {
		T v = null;

		if (statement.getStatementType().equals(StatementType.Procedure)) {
			// procedure's statement process
		}

		Connection conn = null;
		try {
			conn = this.getDataSource(this.getDbRef()).getConnection();
			PreparedStatement pstmt = getPreparedStatement(conn, statement);
			// sets the parameters
			prepareParameter(statement.getParameterCollection(), pstmt);

			ResultSet rs = pstmt.executeQuery();
			// Same single-row mapping as getById: the first row wins, and an empty result returns
			// null.
			if (rs.next()) {
				v = getResult(rs, cls.getDeclaredConstructor().newInstance());
			}
			rs.close();
			pstmt.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			closeConn(conn);
		}

		return v;
	}

	@Override
	public String getDbRef() {
		return this.dbRef;
	}

	/**
	 * Resolves the data source through the factory's adapter for the given reference on every
	 * call.
	 */
	@Override
	public DataSource getDataSource(String dbRef) {
		// get the data source by dbref
		return JsaOrmFactory.getSqlExecutorAdapter(dbRef).getDb().getDataSource();
	}

	@Override
	public int update(IStatement statement) {
		if (statement.getStatementType().equals(StatementType.Procedure)) {
			// procedure's statement
		}

		int returnValue = 0;
		Connection conn = null;
		try {
			conn = this.getDataSource(this.getDbRef()).getConnection();
			PreparedStatement pstmt = getPreparedStatement(conn, statement);

			// Unlike the query methods, binding is skipped when the collection is null or empty,
			// so a statement without placeholders may carry no collection.
			if (statement.getParameterCollection() != null && statement.getParameterCollection().size() > 0) {
				prepareParameter(statement.getParameterCollection(), pstmt);
			}
			returnValue = pstmt.executeUpdate();

			// get last inserted key
			AutoIncrementId autoId = statement.getAutoId();
			// Reads only the first generated key, with -1 when the driver returned none;
			// getPreparedStatement requests generated keys whenever getAutoId is non-null, which
			// this read depends on.
			if (autoId != null) {
				ResultSet rs = pstmt.getGeneratedKeys();
				int key = rs.next() ? rs.getInt(1) : -1;
				autoId.setValue(key);

				Field field = statement.getFields().get(autoId.getIdName());
				if (field != null) {
					field.setAccessible(true);
					field.set(statement.getValueObject(), key);
				}
			}
			pstmt.close();
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			closeConn(conn);
		}
		return returnValue;
	}

	/**
	 * private methods
	 */
	@SuppressWarnings("unchecked")
	private <T> T getResult(ResultSet rs, T returnObj) throws Exception {
		// Columns are mapped by label, so SQL aliases become property names. CLOB columns are read
		// as text, binary-like columns are deserialized as Java objects, and all others go through
		// getObject.
		for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
			String columnName = rs.getMetaData().getColumnLabel(i);
			if (rs.getMetaData().getColumnType(i) == Types.CLOB) {
				Clob clob = rs.getClob(i);
				if (clob != null) {

					// The buffer is sized to the CLOB length, and the loop reads repeatedly
					// because one read may return fewer characters than asked; it stops when the
					// buffer is full or the reader reports end of stream.
					char[] buf = new char[(int) clob.length()];
					Reader reader = rs.getClob(i).getCharacterStream();
					try {
						for (int n = 0, read; n < buf.length && (read = reader.read(buf, n, buf.length - n)) > 0; n += read) {
						}
						reader.close();
						setProperty(returnObj, columnName, new String(buf));
					} catch (IOException e) {
						throw new SQLException();
					}
				}
			} else if (rs.getMetaData().getColumnType(i) == Types.BINARY
					|| rs.getMetaData().getColumnType(i) == Types.VARBINARY
					|| rs.getMetaData().getColumnType(i) == Types.ARRAY
					|| rs.getMetaData().getColumnType(i) == Types.LONGVARBINARY
					|| rs.getMetaData().getColumnType(i) == Types.BLOB) {
				// A null blob leaves the property unset; otherwise the stream must hold
				// Java-serialized data, and IO or class-loading failures surface as SQLException.
				Blob blob = rs.getBlob(i);
				if (blob != null) {
					InputStream in = blob.getBinaryStream();
					try {
						// binary columns hold serialized objects
						ObjectInputStream ois = new ObjectInputStream(in);
						setProperty(returnObj, columnName, ois.readObject());
						ois.close();
					} catch (IOException e) {
						throw new SQLException(e);
					} catch (ClassNotFoundException e) {
						throw new SQLException(e);
					}
				}
			} else {
				// The value is fetched by label rather than by index and passed unchanged to the
				// bean wrapper.
				setProperty(returnObj, columnName, rs.getObject(columnName));
			}
		}
		return returnObj;
	}

	private void setProperty(Object returnObj, String columnName, Object value) throws Exception {
		// A new wrapper is built for each column; BeanWrapper decides how the column name maps to
		// a property.
		new BeanWrapper(returnObj).setPropertyValue(columnName, value);
	}

	private PreparedStatement getPreparedStatement(Connection conn, IStatement statement) throws SQLException {
		PreparedStatement pstmt;
		// Procedures become callable statements; statements with an auto id request generated keys
		// so update and updateBatch can read them back.
		if (statement.getStatementType().equals(StatementType.Procedure)) {
			pstmt = conn.prepareCall(statement.getSql().toString());
		} else if (statement.getAutoId() != null) {
			pstmt = conn.prepareStatement(statement.getSql().toString(), Statement.RETURN_GENERATED_KEYS);
		} else {
			pstmt = conn.prepareStatement(statement.getSql().toString());
		}
		return pstmt;
	}

	private void prepareParameter(ParameterCollection parameters, PreparedStatement pstmt) throws SQLException {
		// Binds in the collection's insertion order; each parameter sets itself at every index it
		// was registered for.
		for (int i = 0; i < parameters.size(); i++) {
			IParameter param = parameters.getParameter(i);
			param.prepareParameter(pstmt);
		}
	}

	/**
	 * Close failures are swallowed, so a failing close never replaces an exception already thrown
	 * from the caller's try block.
	 */
	private void closeConn(Connection conn) {
		try {
			if (conn != null) {
				conn.close();
			}
		} catch (SQLException e) {
			// ignore
		}
	}
}
