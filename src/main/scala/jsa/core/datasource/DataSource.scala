/*
 * Abstraction over a pooled SQL source, where callers bind parameters and map rows through
 * functions.
 */
package jsa.core.datasource

import java.sql.Connection
import java.sql.PreparedStatement
import java.sql.ResultSet

trait DataSource {
  def getConnection: Connection
  /**
   * Here f fills in the statement's parameters and returns it, and f2 turns the result set into a
   * list.
   */
  def executeQuery[A](sql: String, f: (PreparedStatement => PreparedStatement), f2: (ResultSet => List[A])): List[A]
  def executeUpdate(sql: String, f: (PreparedStatement => PreparedStatement)): Int
}
