/*
 * Exercises the ORM against the database behind the default adapter ref. Entity classes name their
 * table with Entity and shape columns with AutoId, Length, Indexed and Default. The DataSource
 * saves, finds, updates and deletes by id, by named fields, or by SQL with #name placeholders
 * filled from a value object. ensureIndexes and TableManager create or alter tables to match the
 * entities. The entity workers make the same calls on an actor and report a count or a negative
 * code. initAdapter must run before any DataSource is used.
 */
package jsa.core.orm

import java.util.concurrent.{CountDownLatch, Executors, TimeUnit}

import jsa.core.actor.JsaActor
import jsa.core.datasource.DruidDb
import jsa.core.ioc.annotation._
import jsa.core.orm.db.{DbFactory, IDb}
import jsa.core.orm.db.impl.DruidDbImpl
import jsa.core.orm.entity.{EntityDelete, EntitySave, EntityUpdate, OperateType}
import jsa.core.orm.executor.impl.MySqlExecutor
import jsa.core.orm.parameter.{ParameterCollection, ParameterFactory}
import jsa.core.orm.statement.impl.StatementImpl
import jsa.core.orm.tables.TableManager
import jsa.core.orm.vo.JsaVo
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{BeforeAll, BeforeEach, Test}

import scala.collection.JavaConverters._
import scala.collection.mutable.ListBuffer

@Entity("orm_user")
class OrmUser extends JsaVo {
  @AutoId var id: Int = 0
  @Length(32) var name: String = _
  var level: Integer = _
  /**
   * tags has no column type of its own; the round-trip test shows that a list stored here comes
   * back equal.
   */
  var tags: Object = _
  var price: java.math.BigDecimal = _
}

@Entity("orm_schema")
class SchemaVo extends JsaVo {
  @AutoId @Length(11) var id: Int = 0
  @Length(20) var title: String = _
  @Indexed("idx_schema_code") var code: Integer = _
  var extra: java.lang.Long = _
  /**
   * The Default text is a SQL literal with its quotes; a row saved with a null state reads back as
   * new.
   */
  @Length(8) @Default("'new'") var state: String = _
}

/** No AutoId: its table has no primary key. */
@Entity("orm_note")
class OrmNote extends JsaVo {
  @Length(20) var text: String = _
}

/** No @Entity: the ORM refuses it. */
class NotAnEntity extends JsaVo {
  @AutoId var id: Int = 0
}

object OrmTest {
  /**
   * It sits in the companion so Scala emits a static forwarder on OrmTest, which JUnit 5 requires
   * for BeforeAll.
   */
  @BeforeAll
  def initAdapter(): Unit = JsaOrmFactory.initDefaultExecutorAdapter()

  /**
   * An id of 0 leaves the key to the table; level is boxed into the Integer field.
   */
  def user(name: String, level: Int, id: Int = 0): OrmUser = {
    val u = new OrmUser
    u.id = id
    u.name = name
    u.level = level
    u
  }
}

class OrmTest {
  import OrmTest.user

  private val ds = JsaOrmFactory.getDataSource

  @BeforeEach
  def clean(): Unit = {
    ds.ensureIndexes()
    // orm_user is emptied before each test, after ensureIndexes has made sure it exists; null is
    // passed because this SQL has no #names.
    ds.deleteBySql("delete from orm_user", null)
  }

  @Test
  def crud(): Unit = {
    val ann = user("ann", 3)
    assertEquals(1, ds.save(ann))
    // save writes the generated key back into id.
    assertTrue(ann.id > 0)
    val more = Array(user("bob", 1), user("cid", 1))
    assertEquals(2, ds.saveMore(more: _*).length)
    assertTrue(more.forall(_.id > ann.id))

    assertEquals("ann", ds.getById(user(null, 0, ann.id)).name)
    ann.level = 5
    assertEquals(1, ds.updateById(ann))
    // getOneByValue matches only the named field, name, so the probe's level of 0 is ignored.
    assertEquals(5, ds.getOneByValue(user("ann", 0), "name").level)
    // Here only level=1 narrows the rows, since the probe's name is null and its id is 0; bob and
    // cid are the level-1 rows.
    assertEquals(Set("bob", "cid"), ds.getByValue(user(null, 1)).asScala.map(_.name).toSet)

    // #level takes its value, 7, from the probe's level field; both level-1 rows change.
    assertEquals(2, ds.updateBySql("update orm_user set level=#level where level=1", user(null, 7)))
    assertEquals(2, ds.getBySql(classOf[OrmUser], "select * from orm_user where level=#level", user(null, 7)).size)
    // The alias level lets the sum land in the level field: 7 + 7 = 14.
    assertEquals(14, ds.getBySql(classOf[OrmUser], "select sum(level) as level from orm_user where level=#level", user(null, 7)).get(0).level)

    assertEquals(1, ds.deleteById(more(0)))
    assertEquals(1, ds.deleteByValue(user("cid", 0), "name"))
    assertEquals(List("ann"), ds.getByValue(new OrmUser).asScala.map(_.name))
  }

  @Test
  def schemaSyncCreatesTablesAddsColumnsAltersLengthsAndIndexes(): Unit = {
    // executeUpdate takes a binder for the PreparedStatement; noBind leaves it as is, for SQL with
    // no ? marks.
    val druid = DruidDb("druid")
    val noBind = (ps: java.sql.PreparedStatement) => ps
    druid.executeUpdate("drop table if exists orm_schema", noBind)
    // Creates an old table with a short title and no code, extra or state columns, for
    // ensureIndexes to bring in line.
    druid.executeUpdate("create table orm_schema (id int not null auto_increment primary key, title varchar(5))", noBind)
    ds.ensureIndexes()
    val db = JsaOrmFactory.getSqlExecutorAdapter(DefaultSqlAdapter.DbRef).getDb.getDataSource
    // initTable reloads the table metadata so the altered shape can be read back.
    TableManager.initTable(DefaultSqlAdapter.DbRef, db)
    val altered = TableManager.getTables(DefaultSqlAdapter.DbRef).get("orm_schema")
    assertEquals(Set("id", "title", "code", "extra", "state"), altered.getColumns.asScala.map(_.getCOLUMN_NAME).toSet)
    // The Length of 20 widened title from 5.
    assertEquals(20, altered.getColumn("title").getCOLUMN_SIZE)
    assertTrue(altered.getIndex.contains("idx_schema_code"))
    ds.ensureIndexes()
    val saved = new SchemaVo
    saved.title = "t"
    ds.save(saved)
    assertTrue(saved.id > 0)
    assertEquals("new", ds.getById(saved).state)

    druid.executeUpdate("drop table if exists OrmMixed", noBind)
    // A mixed-case table and column, later read back under the lower-case key ormmixed.
    druid.executeUpdate("create table OrmMixed (id int not null primary key, Title varchar(5))", noBind)
    TableManager.initTable(DefaultSqlAdapter.DbRef, db)
    // The table is dropped right after initTable, so the assertion reads the metadata cached by
    // that call.
    druid.executeUpdate("drop table OrmMixed", noBind)
    val mixed = TableManager.getTables(DefaultSqlAdapter.DbRef).get("ormmixed")
    assertEquals((2, List("id")), (mixed.getColumns.size, mixed.getKey.asScala.toList))

    druid.executeUpdate("drop table orm_schema", noBind)
    // With the table gone, ensureIndexes creates it afresh, with the key and index taken from the
    // annotations.
    ds.ensureIndexes()
    TableManager.initTable(DefaultSqlAdapter.DbRef, db)
    val created = TableManager.getTables(DefaultSqlAdapter.DbRef).get("orm_schema")
    assertEquals(5, created.getColumns.size)
    assertEquals(List("id"), created.getKey.asScala.toList)
    assertTrue(created.getIndex.contains("idx_schema_code"))
  }

  @Test
  def druidPoolsServeTheOrmAndPlainSql(): Unit = {
    val druidDb = new DruidDbImpl("druid")
    DbFactory.add(druidDb)
    assertSame(druidDb, DbFactory.getDb("druid"))
    // A second adapter under the druid ref. A row saved through it is read back through ds, so
    // both refs reach the same orm_user table here.
    JsaOrmFactory.addSqlExecutorAdapter(new ISqlExecutorAdapter {
      private val dataSource = new DataSource("druid")
      private val executor = new MySqlExecutor("druid")
      override def getDbRef: String = "druid"
      override def getDb: IDb = druidDb
      override def getSqlExecutor = executor
      override def getDataSource: IDataSource = dataSource
    })
    val eve = user("eve", 2)
    JsaOrmFactory.getDataSource("druid").save(eve)
    assertEquals("eve", ds.getById(user(null, 0, eve.id)).name)

    val druid = DruidDb("druid")
    assertEquals(1, druid.executeUpdate("insert into orm_user (name, level) values (?, ?)", ps => { ps.setString(1, "dan"); ps.setInt(2, 9); ps }))
    val names = druid.executeQuery("select name from orm_user where level = ?", ps => { ps.setInt(1, 9); ps }, rs => {
      val found = ListBuffer[String]()
      while (rs.next()) found += rs.getString(1)
      found.toList
    })
    assertEquals(List("dan"), names)
    // A failing statement gives Nil or 0 instead of throwing.
    assertEquals(Nil, druid.executeQuery[String]("select from nowhere", ps => ps, _ => List("row")))
    assertEquals(0, druid.executeUpdate("update nowhere set x = 1", ps => ps))

    val unset = new DruidDbImpl("unset")
    // The unset ref fails on every call to getDataSource, not just the first.
    assertThrows(classOf[RuntimeException], () => unset.getDataSource)
    assertThrows(classOf[RuntimeException], () => unset.getDataSource)
  }

  @Test
  def anEntityWithoutAnAutoIdGetsATableAndABatchSave(): Unit = {
    // Dropped first so that ensureIndexes has to create orm_note, which has no primary key.
    DruidDb("druid").executeUpdate("drop table if exists orm_note", ps => ps)
    ds.ensureIndexes()
    val notes = Seq("a", "b").map { t => val n = new OrmNote; n.text = t; n }
    assertEquals(2, ds.saveMore(notes: _*).length)
    assertEquals(Set("a", "b"), ds.getByValue(new OrmNote).asScala.map(_.text).toSet)
  }

  /**
   * Passes start a callback that stores the worker's result and releases the latch, then waits up
   * to 30 seconds. result is written on the actor thread and read after await, which the latch
   * orders.
   */
  private def runWorker(start: (Int => Unit) => Unit): Int = {
    val latch = new CountDownLatch(1)
    var result = 0
    start { r => result = r; latch.countDown() }
    assertTrue(latch.await(30, TimeUnit.SECONDS))
    result
  }

  @Test
  def entityWorkersRunOnTheActorAndCallBack(): Unit = {
    val actor = new JsaActor(Executors.newSingleThreadExecutor())
    val pair = Array(user("fay", 1), user("gus", 1))
    assertEquals(2, runWorker { done =>
      val save = new EntitySave[OrmUser](actor, OperateType.SaveMore, (r: Int, _: EntitySave[OrmUser]) => done(r))
      save.moreData = pair
      save.execute()
    })
    assertTrue(pair.forall(_.id > 0))

    pair(0).level = 4
    assertEquals(1, runWorker { done =>
      val update = new EntityUpdate[OrmUser](actor, OperateType.ById, (r: Int, _: EntityUpdate[OrmUser]) => done(r))
      update.data = pair(0)
      update.execute()
    })
    assertEquals(4, ds.getById(user(null, 0, pair(0).id)).level)

    assertEquals(1, runWorker { done =>
      val delete = new EntityDelete[OrmUser](actor, OperateType.ById, (r: Int, _: EntityDelete[OrmUser]) => done(r))
      delete.data = pair(1)
      delete.execute()
    })
    assertNull(ds.getById(user(null, 0, pair(1).id)))

    // SaveOne is not a delete operation, so the delete worker reports -1.
    assertEquals(-1, runWorker { done =>
      val delete = new EntityDelete[OrmUser](actor, OperateType.SaveOne, (r: Int, _: EntityDelete[OrmUser]) => done(r))
      delete.data = pair(0)
      delete.execute()
    })
    // A class without Entity makes the worker report -2.
    assertEquals(-2, runWorker { done =>
      val save = new EntitySave[NotAnEntity](actor, OperateType.SaveOne, (r: Int, _: EntitySave[NotAnEntity]) => done(r))
      save.data = new NotAnEntity
      save.execute()
    })
    actor.shutdown()
  }

  @Test
  def parseSqlBindsARepeatedNameOnceAndANameAtTheEnd(): Unit = {
    val statement = new StatementImpl()
    // #name appears twice but becomes one parameter with indexes 1 and 2; #id, at the very end of
    // the SQL, must still be found.
    statement.setSql(new StringBuffer("select * from orm_user where name=#name or title=#name and id=#id"))
    statement.setValueObject(user("ann", 0, 9))
    statement.parseSql(new jsa.core.ioc.entity.Table(classOf[OrmUser]).getFieldMap)
    assertEquals("select * from orm_user where name=? or title=? and id=?", statement.getSql.toString)
    val params = statement.getParameterCollection
    assertEquals(2, params.size)
    assertEquals(List(1, 2), params.getParameter("name").getIndex.asScala.toList)
    assertEquals("ann", params.getParameter("name").getValue)
    assertEquals(List(3), params.getParameter("id").getIndex.asScala.toList)
    assertEquals(9, params.getParameter("id").getValue)
    // addParameter lowers the name, so Id is stored as id.
    assertEquals("id", new ParameterCollection().addParameter("Id", ParameterFactory.getParameter()).getName)
  }

  @Test
  def anAutoIdOfZeroIsLeftOutOfTheInsertAndAPositiveOneKept(): Unit = {
    val fixed = user("kim", 1, 4242)
    ds.save(fixed)
    assertEquals(4242, fixed.id)
    assertEquals("kim", ds.getById(user(null, 0, 4242)).name)
    val auto = user("lee", 1)
    ds.save(auto)
    // The next generated id comes after the explicit 4242.
    assertTrue(auto.id > 4242)
  }

  @Test
  def updateByIdWritesEveryFieldAndUpdateFieldsOnlyTheNamedOnes(): Unit = {
    val saved = user("max", 1)
    ds.save(saved)
    val change = user(null, 8, saved.id)
    // updateFields writes only level, so the stored name max stays.
    ds.updateFields(change, "level")
    val partly = ds.getById(user(null, 0, saved.id))
    assertEquals(("max", 8), (partly.name, partly.level.intValue))
    ds.updateById(change)
    // updateById writes every field, including the null name.
    assertNull(ds.getById(user(null, 0, saved.id)).name)
  }

  @Test
  def aSerializedFieldAndADecimalRoundTrip(): Unit = {
    val saved = user("ned", 1)
    saved.tags = new java.util.ArrayList(java.util.Arrays.asList("a", "b"))
    saved.price = new java.math.BigDecimal("1234.56")
    ds.save(saved)
    val back = ds.getById(user(null, 0, saved.id))
    assertEquals((saved.tags, saved.price), (back.tags, back.price))
  }
}
