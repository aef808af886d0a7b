/*
 * Builds a Druid connection pool from the config section named by the constructor argument and
 * runs parameterised SQL against it. Each query or update borrows a connection, lets the caller
 * bind parameters and read results through the supplied functions, and always closes the
 * connection afterwards. Failures are logged and replaced by an empty list or a zero count.
 */
package jsa.core.datasource

import java.sql.Connection
import java.sql.PreparedStatement
import java.sql.ResultSet

import com.alibaba.druid.pool.DruidDataSource

import jsa.core.log.Logger
import jsa.core.utils.ConfigUtil

object DruidDb {
  def apply(name: String) = new DruidDb(name)
}
class DruidDb(name: String) extends DataSource {
  val logger = Logger(getClass, None)

  val druidDataSource = new DruidDataSource()
  /**
   * Every key read below must exist in this section with the right type, or construction fails.
   */
  val config = ConfigUtil.config.getConfig(name)

  druidDataSource.setDriverClassName(config.getString("driverClassName"))
  druidDataSource.setUrl(config.getString("url"))
  druidDataSource.setUsername(config.getString("username"))
  druidDataSource.setPassword(config.getString("password"))
  druidDataSource.setValidationQuery(config.getString("validationQuery"))
  druidDataSource.setInitialSize(config.getInt("initialSize"))
  druidDataSource.setMaxActive(config.getInt("maxActive"))
  druidDataSource.setMaxWait(config.getInt("maxWait"))
  druidDataSource.setMinIdle(config.getInt("minIdle"))
  druidDataSource.setTestOnBorrow(config.getBoolean("testOnBorrow"))
  druidDataSource.setTestOnReturn(config.getBoolean("testOnReturn"))
  druidDataSource.setTestWhileIdle(config.getBoolean("testWhileIdle"))
  druidDataSource.setTimeBetweenEvictionRunsMillis(config.getLong("timeBetweenEvictionRunsMillis"))
  druidDataSource.setMinEvictableIdleTimeMillis(config.getLong("minEvictableIdleTimeMillis"))
  druidDataSource.setRemoveAbandoned(config.getBoolean("removeAbandoned"))
  druidDataSource.setRemoveAbandonedTimeout(config.getInt("removeAbandonedTimeout"))
  druidDataSource.setLogAbandoned(config.getBoolean("logAbandoned"))
  
  /**
   * The caller owns the returned connection and must close it.
   */
  override def getConnection: Connection = druidDataSource.getConnection

  override def executeQuery[A](sql: String, f: (PreparedStatement => PreparedStatement), f2: (ResultSet => List[A])): List[A] = {
    val conn = druidDataSource.getConnection()
    try {
      val pStmt = conn.prepareStatement(sql)
      // f must return the statement to run, normally the same one with its parameters set.
      val rs = f(pStmt).executeQuery()
      // f2 must read everything it needs before the result set is closed.
      val result = f2(rs)
      rs.close()
      pStmt.close()
      result
    } catch {
      // Any failure gives an empty list, so callers cannot tell an error from a query with no
      // rows.
      case e: Exception => {
        logger.error(e.getMessage, Some(e))
        List()
      }
    } finally {
      // Closing a pooled connection hands it back to the pool, and this runs on success and on
      // failure.
      conn.close()
    }
  }
  /**
   * Returns the affected row count, or 0 when any exception is caught and logged.
   */
  override def executeUpdate(sql: String, f: (PreparedStatement => PreparedStatement)): Int = {
    val conn = druidDataSource.getConnection()
    try {
      val pStmt = conn.prepareStatement(sql)
      val count = f(pStmt).executeUpdate()
      pStmt.close()
      count
    } catch {
      case e: Exception => {
        logger.error(e.getMessage, Some(e))
        0
      }
    } finally {
      conn.close()
    }
  }
}
