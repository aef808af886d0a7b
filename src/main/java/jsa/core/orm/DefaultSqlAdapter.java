/*
 * Default adapter that places a C3P0 connection source, a MySQL executor and a DataSource under
 * the "c3p0" reference. Once it is registered, that DataSource reaches this executor through
 * JsaOrmFactory.
 */
package jsa.core.orm;

import jsa.core.orm.db.IDb;
import jsa.core.orm.db.impl.C3p0DbImpl;
import jsa.core.orm.executor.ISqlExecutor;
import jsa.core.orm.executor.impl.MySqlExecutor;

public class DefaultSqlAdapter implements ISqlExecutorAdapter {

	public final static String DbRef = "c3p0";

	private final IDb db = new C3p0DbImpl(DbRef);

	private final ISqlExecutor executor = new MySqlExecutor(DbRef);
	
	private final IDataSource dataSource = new DataSource(DbRef);

	@Override
	public final String getDbRef() {
		return DbRef;
	}

	@Override
	public final IDb getDb() {
		return db;
	}

	@Override
	public final ISqlExecutor getSqlExecutor() {
		return executor;
	}

	@Override
	public IDataSource getDataSource() {
		return dataSource;
	}

}
