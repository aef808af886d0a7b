package jsa.core.orm.db;

import javax.sql.DataSource;

/**
 * 数据源定义接口
 * 数据源添加到DbFactory后，可通过ID在DbFactory获得
 *
 */
public interface IDb {
	 /**
     * 获取一个 javax.sql.DataSource 对象.
     *
     * @return 一个 javax.sql.DataSource 对象.
     */
	public DataSource getDataSource();
	/**
	 * The key DbFactory stores and looks up this source under.
	 */
	public String getId();
	public void setId(String id);
	public String getRef();
	public void setRef(String ref);
}
