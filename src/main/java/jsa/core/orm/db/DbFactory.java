/*
 * Registers IDb data sources in a static HashMap keyed by their getId value, so a data source
 * added with an id already in the map replaces the earlier one, and getDb returns null for an id
 * never added.
 */
package jsa.core.orm.db;

import java.util.HashMap;
import java.util.Map;

public class DbFactory {
	private static Map<String,IDb> dataSourceMap=new HashMap<String, IDb>();
	/**
	 * 新建数据源
	 * @param ds
	 */
	public static void add(IDb ds){
		dataSourceMap.put(ds.getId(), ds);
	}
	
	public static IDb getDb(String id){
		return dataSourceMap.get(id);
	}
	
	public static void main(String[] args) throws Exception {
		
	}
}
