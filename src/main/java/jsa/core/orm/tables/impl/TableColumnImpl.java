/*
 * Holds one column's metadata as read from JDBC column descriptions. Its getters and setters are
 * plain, except that column and table names are lowercased when case sensitivity is off.
 */
package jsa.core.orm.tables.impl;

import java.sql.DatabaseMetaData;

import jsa.core.orm.config.GlobalManager;
import jsa.core.orm.tables.IColumn;

public class TableColumnImpl implements IColumn {

	private static final long serialVersionUID = 1L;
	private String TABLE_CAT = null;
	private String TABLE_SCHEM = null;
	private String TABLE_NAME = null;
	private String COLUMN_NAME = null;
	/**
	 * Until set, a column is VARCHAR with size 0 and accepts null.
	 */
	private int DATA_TYPE = java.sql.Types.VARCHAR;
	private String TYPE_NAME = null;
	private int COLUMN_SIZE = 0;
	private int NULLABLE = DatabaseMetaData.columnNullable;
	
	private Object defaultValue = null;
	
	
	@Override
	public String getCOLUMN_NAME() {
		return COLUMN_NAME;
	}

	@Override
	public void setCOLUMN_NAME(String columnName) {
		// With folding on, a null name throws NullPointerException from toLowerCase.
		if(GlobalManager.isCaseSensitive()){
			COLUMN_NAME = columnName;
		}else{
			COLUMN_NAME = columnName.toLowerCase();
		}
		
	}

	@Override
	public int getCOLUMN_SIZE() {
		return COLUMN_SIZE;
	}

	@Override
	public void setCOLUMN_SIZE(int columnSize) {
		COLUMN_SIZE = columnSize;
		
	}

	@Override
	public int getDATA_TYPE() {
		return DATA_TYPE;
	}

	@Override
	public void setDATA_TYPE(int dataType) {
		DATA_TYPE = dataType;
	}

	@Override
	public int getNULLABLE() {
		return NULLABLE;
	}

	@Override
	public void setNULLABLE(int nullable) {
		NULLABLE = nullable;	
	}

	@Override
	public String getTABLE_CAT() {
		return TABLE_CAT;
	}

	@Override
	public void setTABLE_CAT(String tableCat) {
		TABLE_CAT = tableCat;
		
	}

	@Override
	public String getTABLE_NAME() {
		return TABLE_NAME;
	}

	@Override
	public void setTABLE_NAME(String tableName) {
		// Folded in the same way as column names, so a null name also throws when folding is on.
		if(GlobalManager.isCaseSensitive()){
			TABLE_NAME = tableName;
		}else{
			TABLE_NAME = tableName.toLowerCase();
		}
		
	}

	@Override
	public String getTABLE_SCHEM() {
		return TABLE_SCHEM;
	}

	@Override
	public void setTABLE_SCHEM(String tableSchem) {
		TABLE_SCHEM = tableSchem;
		
	}

	@Override
	public String getTYPE_NAME() {
		return TYPE_NAME;
	}

	@Override
	public void setTYPE_NAME(String typeName) {
		TYPE_NAME = typeName;
		
	}

	@Override
	public Object getDefaultValue() {
		return defaultValue;
	}

	@Override
	public void setDefaultValue(Object defaultValue) {
		this.defaultValue = defaultValue;
		
	}

}
