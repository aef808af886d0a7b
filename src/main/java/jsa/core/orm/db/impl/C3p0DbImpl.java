/*
 * Builds a c3p0 ComboPooledDataSource on the first getDataSource call and returns that same pool
 * on later calls. Settings come from ConfigUtil through getProperties, which tries the id-prefixed
 * key first and falls back to the bare key. The four connection settings are read without their
 * own try, so a failing lookup for one of them escapes the method. Each pool-tuning setting that
 * fails to read or parse keeps its built-in default instead.
 */
package jsa.core.orm.db.impl;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import javax.sql.DataSource;

import jsa.core.orm.db.IDb;
import jsa.core.utils.ConfigUtil;

/**
 * 使用c3p0连接池
 * 手动创建时可传入ID参数，配置项按 "ID.键名" 读取
 */
public class C3p0DbImpl implements IDb {
	/**
	 * With this default id, keys are read as "c3p0.jdbcUrl", "c3p0.user" and so on, unless another
	 * id is passed in or set before the pool is built.
	 */
	private String id = "c3p0";
	private String ref = null;
	/**
	 * Stays null until the first build succeeds. After that, configuration is never reread, so
	 * changing the id later has no effect on the pool.
	 */
	private ComboPooledDataSource cpds = null;

	public C3p0DbImpl() {
	}

	public C3p0DbImpl(String id) {
		this.id = id;
	}

	@Override
	public DataSource getDataSource() {
		if (cpds == null) {
			String driverClass = getProperties("driverClass");
			String jdbcUrl = getProperties("jdbcUrl");
			String user = getProperties("user");
			String password = getProperties("password");
			// 以下为默认值
			int Min_PoolSize = 5;
			int Max_PoolSize = 50;
			int MaxIdleTime = 5000;
			int Acquire_Increment = 5;
			int Initial_PoolSize = 10;
			int MaxConnectionAge = 10;
			int MaxIdleTimeExcessConnections = 1;
			String preferredTestQuery = "select 1";
			String testConnectionOnCheckout = "true";
			String testConnectionOnCheckin = "true";
			int Idle_Test_Period = 3000;
			try {
				// An empty value becomes "false". If the lookup throws, the "true" default
				// assigned above is kept.
				testConnectionOnCheckout = getProperties("testConnectionOnCheckout");
				if (testConnectionOnCheckout.equals("")) {
					testConnectionOnCheckout = "false";
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				testConnectionOnCheckin = getProperties("testConnectionOnCheckin");
				if (testConnectionOnCheckin.equals("")) {
					testConnectionOnCheckin = "false";
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				// Each numeric setting is parsed in its own try, so one bad value keeps only that
				// setting's default. For example, minPoolSize "abc" throws NumberFormatException
				// and leaves 5, while the other settings are still read.
				Min_PoolSize = Integer.parseInt(getProperties("minPoolSize"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				Acquire_Increment = Integer.parseInt(getProperties("acquireIncrement"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				Max_PoolSize = Integer.parseInt(getProperties("maxPoolSize"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				MaxIdleTime = Integer.parseInt(getProperties("maxIdleTime"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				Initial_PoolSize = Integer.parseInt(getProperties("initialPoolSize"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				MaxConnectionAge = Integer.parseInt(getProperties("maxConnectionAge"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				MaxIdleTimeExcessConnections = Integer.parseInt(getProperties("maxIdleTimeExcessConnections"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				preferredTestQuery = getProperties("preferredTestQuery");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				Idle_Test_Period = Integer.parseInt(getProperties("idleConnectionTestPeriod"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				// This local shadows the field. The field is assigned only after every setter has
				// succeeded, so a failed build leaves it null and the next call tries again.
				ComboPooledDataSource cpds = new ComboPooledDataSource();
				cpds.setDriverClass(driverClass);
				cpds.setJdbcUrl(jdbcUrl);
				cpds.setUser(user);
				cpds.setPassword(password);

				// the settings below are optional -- c3p0 can work with
				// defaults
				cpds.setInitialPoolSize(Initial_PoolSize);
				cpds.setMinPoolSize(Min_PoolSize);
				cpds.setMaxPoolSize(Max_PoolSize);
				cpds.setAcquireIncrement(Acquire_Increment);
				cpds.setMaxIdleTime(MaxIdleTime);
				cpds.setMaxConnectionAge(MaxConnectionAge);
				cpds.setMaxIdleTimeExcessConnections(MaxIdleTimeExcessConnections);
				cpds.setPreferredTestQuery(preferredTestQuery);
				cpds.setIdleConnectionTestPeriod(Idle_Test_Period);
				cpds.setTestConnectionOnCheckout(Boolean.parseBoolean(testConnectionOnCheckout));
				cpds.setTestConnectionOnCheckin(Boolean.parseBoolean(testConnectionOnCheckin));
				this.cpds = cpds;
			} catch (Exception ex) {
				// Any exception from building or configuring the pool reaches the caller as an
				// IllegalArgumentException that wraps the cause.
				throw new IllegalArgumentException(ex);
			}
		}
		return cpds;
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public String getRef() {
		return ref;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public void setRef(String ref) {
		this.ref = ref;
	}

	/**
	 * For id "c3p0" and key "user", it looks up "c3p0.user". Only if that lookup throws does it
	 * try plain "user", and an exception from the second lookup propagates.
	 */
	private String getProperties(String key) {
		String value;
		try {
			value = ConfigUtil.config().getString(getId()+"."+key);
		} catch (Exception e) {
			value = ConfigUtil.config().getString(key);
		}
		return value;
	}

	public static void main(String[] args) {
	}
}
