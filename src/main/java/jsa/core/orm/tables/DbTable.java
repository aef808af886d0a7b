/*
 * Describes one database table by its catalog, name, primary-key column names, index names and
 * columns keyed by column name. Table and column names are lowercased on the way in when case
 * sensitivity is off.
 */
package jsa.core.orm.tables;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import jsa.core.orm.config.GlobalManager;

public class DbTable {
	private String tableCat;
	private String tableName;
	
	private Vector<String> key;
	private Vector<String> index;
	
	/**
	 * Keys are column names, lowercased when case sensitivity is off, and a later column with the
	 * same name replaces the earlier one.
	 */
	private Map<String,IColumn> columns = new HashMap<String, IColumn>();

	public String getTableName() {
		return tableName;
	}
	public void setTableName(String tableName) {
		if(GlobalManager.isCaseSensitive()){
			this.tableName = tableName;
		}else{
			this.tableName = tableName.toLowerCase();
		}
	}
	public String getTableCat() {
		return tableCat;
	}
	public void setTableCat(String tableCat) {
		this.tableCat = tableCat;
	}
	public void addColumn(IColumn column){
		if(GlobalManager.isCaseSensitive()){
			columns.put(column.getCOLUMN_NAME(), column);
		}else{
			columns.put(column.getCOLUMN_NAME().toLowerCase(), column);
		}
	}
	/**
	 * No case folding happens here, so callers must pass the name in the form that addColumn
	 * stored.
	 */
	public IColumn getColumn(String name){
		return columns.get(name);
	}
	public Collection<IColumn> getColumns(){
		return columns.values();
	}
	public Vector<String> getKey() {
		return key;
	}
	public void setKey(Vector<String> key) {
		this.key = key;
	}
	public Vector<String> getIndex() {
		return index;
	}
	public void setIndex(Vector<String> index) {
		this.index = index;
	}
}
