/*
 * Groups the connection source, executor and data source that share one reference key.
 */
package jsa.core.orm;

import jsa.core.orm.db.IDb;
import jsa.core.orm.executor.ISqlExecutor;

public interface ISqlExecutorAdapter {
	
	String getDbRef();
	
	IDb getDb();

	ISqlExecutor getSqlExecutor();
	
	IDataSource getDataSource();

}
