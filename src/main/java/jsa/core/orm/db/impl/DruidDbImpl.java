/*
 * Builds a Druid connection pool on the first getDataSource call and reuses it afterwards. Every
 * setting is read through getProperties, with the id-prefixed key first and the bare key as a
 * fallback. There are no defaults: each numeric setting must parse, or the exception leaves the
 * method.
 */
package jsa.core.orm.db.impl;

import com.alibaba.druid.pool.DruidDataSource;

import javax.sql.DataSource;

import jsa.core.orm.db.IDb;
import jsa.core.utils.ConfigUtil;

/**
 * 
 * <p>
 * 描述:阿里巴巴数据源
 * </p>
 *
 */
public class DruidDbImpl implements IDb {

	private String id = "druid";
	
	private String ref = null;

	private DruidDataSource druidDataSource;

	public DruidDbImpl(String id) {
		this.id = id;
	}

	@Override
	public synchronized DataSource getDataSource() {
		// Built on the first call and kept only once fully configured, then reused.
		if (druidDataSource == null) {
			DruidDataSource druidDataSource = new DruidDataSource();
			druidDataSource.setUsername(getProperties("username")); // 用户名
			druidDataSource.setUrl(getProperties("jdbcUrl")); // 数据库连接字符串
			druidDataSource.setPassword(getProperties("password"));// 密码
			druidDataSource.setDriverClassName(getProperties("driverClass"));// 驱动类

			//初始化及最大连接数设置
			druidDataSource.setInitialSize(Integer.parseInt(getProperties("initialSize")));// 初始化连接数量
			// Integer.parseInt throws on a missing or non-numeric value, and nothing here catches
			// it, so the field stays null and the next call rebuilds from scratch.
			druidDataSource.setMaxActive(Integer.parseInt(getProperties("maxActive")));// 最大活动连接数
			druidDataSource.setMaxWait(Integer.parseInt(getProperties("maxWait")));// 连接池满时最大等待时间,单位ms
			druidDataSource.setMinIdle(Integer.parseInt(getProperties("minIdle"))); // 最小空闲链接数

			//空闲连接的测试
			druidDataSource.setTestWhileIdle(Boolean.parseBoolean(getProperties("testWhileIdle")));// 连接空闲时是否执行连接测试
			
			//归返连接和从连接池借用连接执行连接测试
			druidDataSource.setTestOnReturn(Boolean.parseBoolean(getProperties("testOnReturn")));// 归返连接时执行连接测试，降低性能
			// Boolean.parseBoolean returns true only for "true" in any letter case, so any other
			// value for these three flags turns the test off.
			druidDataSource.setTestOnBorrow(Boolean.parseBoolean(getProperties("testOnBorrow")));// 借出连接时执行连接测试，降低性能
			this.druidDataSource = druidDataSource;
		}
		return druidDataSource;
	}
	

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}
	
	@Override
	public String getRef() {
		return this.ref;
	}

	@Override
	public void setRef(String ref) {
		this.ref = ref;
	}
	
	/**
	 * For id "main" and key "maxWait", it reads "main.maxWait" and falls back to "maxWait" only
	 * when that lookup throws.
	 */
	private String getProperties(String key) {
		String value;
		try {
			value = ConfigUtil.config().getString(id+"."+key);
		} catch (Exception e) {
			value = ConfigUtil.config().getString(key);
		}
		return value;
	}

}
