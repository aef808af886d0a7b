/*
 * Static registry of adapters keyed by reference; loading the class first initialises the
 * application context. A lookup of an unregistered key returns null, so getDataSource for it
 * throws NullPointerException. Adding an adapter replaces any earlier one with the same key.
 */
package jsa.core.orm;

import java.util.HashMap;
import java.util.Map;

import jsa.core.ioc.context.ClassPathApplicationContext;

public class JsaOrmFactory {

	private static Map<String, ISqlExecutorAdapter> sqlExecutorMap = new HashMap<String, ISqlExecutorAdapter>();

	static {
		ClassPathApplicationContext.initApplicationContext();
	}

	public static final IDataSource getDataSource() {
		return getDataSource(DefaultSqlAdapter.DbRef);
	}

	public static final IDataSource getDataSource(String ref) {
		return getSqlExecutorAdapter(ref).getDataSource();
	}
	
	public static final ISqlExecutorAdapter getSqlExecutorAdapter(String id) {
		return sqlExecutorMap.get(id);
	}
	
	public static final void addSqlExecutorAdapter(ISqlExecutorAdapter executor) {
		sqlExecutorMap.put(executor.getDbRef(), executor);
	}
	
	public static final void initDefaultExecutorAdapter() {
		sqlExecutorMap.put(DefaultSqlAdapter.DbRef, new DefaultSqlAdapter());
	}
	
	public static Map<String, ISqlExecutorAdapter> getExecutorAdapters(){
		return sqlExecutorMap;
	}
}
