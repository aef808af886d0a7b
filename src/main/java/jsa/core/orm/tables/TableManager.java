/*
 * Reads table structure from a DataSource through JDBC DatabaseMetaData and caches it in a static
 * map under the caller's id. initTable walks every table in the connection's current catalog and
 * schema. For each one it builds a DbTable with its primary keys, index names and columns, then
 * stores the whole map under the id. getTables reads that map back and returns null for an id that
 * was never loaded.
 */
package jsa.core.orm.tables;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.sql.DataSource;

import jsa.core.orm.config.GlobalManager;
import jsa.core.orm.tables.impl.TableColumnImpl;

//当前数据库的表
public class TableManager {
	
	/**
	 * The outer key is the id given to initTable, and the inner key is the possibly lowercased
	 * table name.
	 */
	private static Map<String,Map<String,DbTable>> tables = new HashMap<String, Map<String,DbTable>>();
	
	/**
	 * 获得当前各数据库的数据表结构和信息
	 */
	public static void initTable(String id,DataSource ds){
		
		Connection conn = null;
		
		try {
			Map<String,DbTable> tableList = new HashMap<String, DbTable>();
			conn = ds.getConnection();
			DatabaseMetaData dmd = conn.getMetaData();
			ResultSet rs = dmd.getTables(conn.getCatalog(),conn.getSchema(), "%", new String[] { "TABLE" });
			while(rs.next()){
				DbTable table = new DbTable();
				
				String tableCat = rs.getString("TABLE_CAT");
				String type = rs.getString("TABLE_TYPE");
				String tableName;
				if(GlobalManager.isCaseSensitive()){
					tableName = rs.getString("TABLE_NAME");
				}else{
					tableName = rs.getString("TABLE_NAME").toLowerCase();
				}
				
				table.setTableCat(tableCat);
				table.setTableName(tableName);
				
				if(type!=null&&type.equalsIgnoreCase("TABLE")){
					Vector<String> pk = new Vector<String>();
					// The metadata calls use the name as the driver reported it, because tableName
					// may have been lowercased.
					ResultSet keys = dmd.getPrimaryKeys(conn.getCatalog(), conn.getSchema(), rs.getString("TABLE_NAME"));
					while(keys.next()){
						//根据全局设定的标识来判断列名是否大小写敏感
						if(GlobalManager.isCaseSensitive()){
							pk.add(keys.getString("COLUMN_NAME"));
						}else{
							pk.add(keys.getString("COLUMN_NAME").toLowerCase());		
						}
					}	
					table.setKey(pk);		
					keys.close();
					
					Vector<String> index = new Vector<String>();
					ResultSet indexInfo = dmd.getIndexInfo(conn.getCatalog(), conn.getSchema(), rs.getString("TABLE_NAME"), false, false);
					while(indexInfo.next()){
						//根据全局设定的标识来判断索引名是否大小写敏感
						if(GlobalManager.isCaseSensitive()){
							index.add(indexInfo.getString("INDEX_NAME"));
						}else if(indexInfo.getString("INDEX_NAME")!=null){
							index.add(indexInfo.getString("INDEX_NAME").toLowerCase());
						}

					}			
					table.setIndex(index);
					indexInfo.close();
				}
				
				ResultSet columns = dmd.getColumns(conn.getCatalog(), conn.getSchema(), rs.getString("TABLE_NAME"), "%");
				
				while(columns.next()){			
					IColumn column = new TableColumnImpl();
					column.setTABLE_CAT(tableCat);
					column.setTABLE_NAME(tableName);
					column.setCOLUMN_NAME(columns.getString("COLUMN_NAME"));
					column.setCOLUMN_SIZE(columns.getInt("COLUMN_SIZE"));
					column.setDATA_TYPE(columns.getInt("DATA_TYPE"));
					column.setNULLABLE(columns.getInt("NULLABLE"));
					column.setDefaultValue(columns.getObject("COLUMN_DEF"));
					table.addColumn(column);		
					
				}
				tableList.put(table.getTableName(), table);
				columns.close();
			}
			// The map is stored only after every table has been read, so an SQLException leaves
			// any earlier map for this id in place.
			tables.put(id, tableList);
			rs.close();
		} catch (SQLException e) {
			e.printStackTrace();
		} finally{
			// The connection is closed whether loading succeeded or failed.
			if(conn!=null){
				try {
					conn.close();
				} catch (SQLException e) {
					
				}
			}
		}
	}
	public static Map<String,DbTable> getTables(String id){
		return tables.get(id);
	}
}
