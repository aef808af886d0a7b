package jsa.core.orm.tables;

import java.io.Serializable;

/**
 * Metadata for one column, as read from DatabaseMetaData.getColumns.
 */
public interface IColumn extends Serializable{
	/**
	 * 列名
	 * @return
	 */
	public String getCOLUMN_NAME();
	public void setCOLUMN_NAME(String columnName);
	/**
	 * 	列的大小
	 * @return
	 */
	public int getCOLUMN_SIZE();
	public void setCOLUMN_SIZE(int columnSize);
	/**
	 * 	列的SQL型别, 来自 java.sql.Types 
	 * @return
	 */
	public int getDATA_TYPE();
	public void setDATA_TYPE(int dataType);
	/**
	 * 	是否允许使用 NULL
	 * @return
	 */
	public int getNULLABLE();
	/**
	 * Takes the JDBC codes: 0 no nulls, 1 nullable, 2 unknown.
	 */
	public void setNULLABLE(int nullable);
	
	/**
	 * Catalog of the table; may be null.
	 */
	public String getTABLE_CAT();
	public void setTABLE_CAT(String tableCat);
	/**
	 * 表名
	 * @return
	 */
	public String getTABLE_NAME();
	public void setTABLE_NAME(String tableName);
	/**
	 * 	表的 schema
	 * @return
	 */
	public String getTABLE_SCHEM();
	public void setTABLE_SCHEM(String tableSchem);
	/**
	 * 对应列的类型名称
	 * @return
	 */
	public String getTYPE_NAME();
	public void setTYPE_NAME(String typeName);
	/**
	 * 该列的默认值，当值在单引号内时应被解释为一个字符串
	 * @param obj
	 */
	public void setDefaultValue(Object obj);
	public Object getDefaultValue();
}
