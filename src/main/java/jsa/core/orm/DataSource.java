/*
 * Maps annotated entity objects to MySQL statements and runs them on the executor registered under
 * this instance's reference. Each CRUD method builds an IStatement through getQuery, which
 * supplies the base SQL, the entity's field map and the value object. The method then appends a
 * where clause taken from the id, from the non-null fields or from the named columns, calls
 * parseSql with the field map, and hands the statement to the executor fetched from JsaOrmFactory.
 * ensureIndexes instead compares the registered entities with the live schema read by TableManager
 * and issues CREATE TABLE, ALTER TABLE and CREATE INDEX where needed. Table and column names are
 * lowercased unless GlobalManager reports case sensitivity.
 */
package jsa.core.orm;

import java.lang.reflect.Field;
import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jsa.core.ioc.annotation.AutoId;
import jsa.core.ioc.annotation.Default;
import jsa.core.ioc.annotation.Entity;
import jsa.core.ioc.annotation.Indexed;
import jsa.core.ioc.annotation.Length;
import jsa.core.ioc.annotation.NotSaved;
import jsa.core.ioc.entity.EntityMaps;
import jsa.core.ioc.entity.Table;
import jsa.core.orm.config.GlobalManager;
import jsa.core.orm.dbtype.DbTypeFactory;
import jsa.core.orm.dbtype.IDbType;
import jsa.core.orm.executor.ISqlExecutor;
import jsa.core.orm.id.AutoIncrementId;
import jsa.core.orm.statement.IStatement;
import jsa.core.orm.statement.impl.StatementImpl;
import jsa.core.orm.tables.DbTable;
import jsa.core.orm.tables.IColumn;
import jsa.core.orm.tables.TableManager;

public final class DataSource implements IDataSource {

	/**
	 * Key used to look up the adapter in JsaOrmFactory on every executor call and in
	 * ensureIndexes.
	 */
	private String dbRef = "";

	public DataSource() {
	}
	
	public DataSource(String dbRef) {
		this.dbRef = dbRef;
	}

	@Override
	public String getDbRef() {
		return dbRef;
	}

	@Override
	public <T> int[] saveMore(T... vo) {
		// Each object becomes its own parsed insert, so objects with different non-null fields get
		// different column lists. All of them go to updateBatch in one call.
		IStatement[] statements = new IStatement[vo.length];
		for(int i=0;i<vo.length;i++) {
			IStatement statement = getQuery(vo[i], SqlType.Insert);
			statement.parseSql(statement.getFields());
			statements[i] = statement;
		}
		return getExecutor().updateBatch(statements);
	}

	@Override
	public <T> int save(T vo) {
		// Insert statements also carry the AutoIncrementId that getQuery records for the first
		// AutoId field.
		IStatement statement = getQuery(vo, SqlType.Insert);
		statement.parseSql(statement.getFields());
		return getExecutor().update(statement);
	}

	@Override
	public <T> int updateById(T vo) {
		IStatement statement = getQuery(vo, SqlType.Update);
		// The where clause matches the first AutoId field. The SET list covers every saved field,
		// null ones included, because getUpdateSql does not skip nulls.
		statement.getSql().append(buildWhereById(statement.getFields()));
		statement.parseSql(statement.getFields());
		return getExecutor().update(statement);
	}

	@Override
	public <T> int updateFields(T vo, String... fields) {
		// Only the given names go into SET, while the where clause still comes from the AutoId
		// field.
		IStatement statement = getQuery(vo, SqlType.Update,fields);
		statement.getSql().append(buildWhereById(statement.getFields()));
		statement.parseSql(statement.getFields());
		return getExecutor().update(statement);
	}

	@Override
	public <T> int deleteById(T vo) {
		IStatement statement = getQuery(vo, SqlType.Delete);
		statement.getSql().append(buildWhereById(statement.getFields()));
		statement.parseSql(statement.getFields());
		return getExecutor().update(statement);
	}

	@Override
	public <T> int deleteByValue(T vo, String...params) {
		IStatement statement = getQuery(vo, SqlType.Delete);
		// With no names given, the delete matches on every field that isNull keeps, so null fields
		// and an AutoId of zero or less are ignored. For example, name="a" and age=null give "
		// where `name`=" followed by the separator and name. Otherwise only the named columns are
		// compared.
		if(params==null||params.length==0) {
			statement.getSql().append(buildWhere(vo,statement.getFields()));
		} else {
			statement.getSql().append(buildWhere(params));
		} 
		statement.parseSql(statement.getFields());
		return getExecutor().update(statement);
	}

	@Override
	public <T> T getById(T vo) {
		IStatement statement = getQuery(vo, SqlType.Select);
		statement.getSql().append(buildWhereById(statement.getFields()));
		statement.parseSql(statement.getFields());
		// The executor maps the result into the value object's own class, which is an unchecked
		// cast.
		return getExecutor().getById((Class<T>) vo.getClass(),statement);
	}

	@Override
	public <T> T getOneByValue(T vo, String... params) {
		// The params also reach getQuery, but a Select ignores them, so every column is still
		// selected.
		IStatement statement = getQuery(vo, SqlType.Select,params);
		if(params==null||params.length==0) {
			statement.getSql().append(buildWhere(vo,statement.getFields()));
		} else {
			statement.getSql().append(buildWhere(params));
		} 
		statement.parseSql(statement.getFields());
		return getExecutor().getOneByValue((Class<T>) vo.getClass(),statement);
	}

	@Override
	public <T> List<T> getByValue(T vo, String... params) {
		IStatement statement = getQuery(vo, SqlType.Select,params);
		if(params==null||params.length==0) {
			statement.getSql().append(buildWhere(vo,statement.getFields()));
		} else {
			statement.getSql().append(buildWhere(params));
		} 
		statement.parseSql(statement.getFields());
		return getExecutor().getByValue((Class<T>) vo.getClass(),statement);
	}

	@Override
	public <T> int updateBySql(String sql, T params) {
		// getQueryBySql already parses the statement when params is non-null, so it is not parsed
		// again here.
		IStatement statement = getQueryBySql(sql, params);
		return getExecutor().update(statement);
	}

	@Override
	public <T> int deleteBySql(String sql, T params) {
		// Same path as updateBySql; the SQL text alone decides what it does.
		return this.updateBySql(sql, params);
	}

	@Override
	public <T> List<T> getBySql(Class<T> cls, String sql,T params) {
		// When params is null the statement is never parsed, so the SQL runs exactly as given.
		IStatement statement = getQueryBySql(sql, params);
		return getExecutor().getByValue(cls,statement);
	}

	@Override
	public void ensureIndexes() {
		// 1. 确保表和字段存在
		ISqlExecutorAdapter adapter = JsaOrmFactory.getSqlExecutorAdapter(dbRef);
		// Loads the current schema for this reference into TableManager before getTables reads it.
		TableManager.initTable(dbRef,adapter.getDb().getDataSource());
		Map<String, DbTable> tables = TableManager.getTables(dbRef);
		// Every entity in EntityMaps is checked, whichever data source it is used with.
		for (Table table : EntityMaps.getEntitiesMap().values()) {
			String tableName = GlobalManager.isCaseSensitive() ? table.getTableName() : table.getTableName().toLowerCase();
			Collection<Field> fields = table.getFieldMap().values();
			if (tables != null && tables.containsKey(tableName)) { // 如果表已存在，确保字段存在
				DbTable dbTable = tables.get(tableName);
				for (Field field : fields) {
					// NotSaved fields get neither a column nor an index.
					if (field.getAnnotation(NotSaved.class) != null) {
						continue;
					}
					String fieldName = GlobalManager.isCaseSensitive() ? field.getName() : field.getName().toLowerCase();
					if (dbTable.getColumn(fieldName) == null) {
						addColumn(adapter, tableName, field);
					} else {
						// An existing column is only altered when its field has Length, because
						// modifyColumn does nothing otherwise.
						modifyColumn(adapter, tableName, field, dbTable.getColumn(fieldName));
					}
					// 创建索引
					createIndex(adapter, tableName, field, dbTable);
				}
			} else {
				// 创建表
				IStatement statement = new StatementImpl();
				statement.setSql(getCreateTableSql(tableName, fields));
				adapter.getSqlExecutor().update(statement);
				// 创建索引
				for (Field field : fields) {
					if (field.getAnnotation(NotSaved.class) != null) {
						continue;
					}
					// In this branch tables holds no entry for the name, so null is passed and
					// every Indexed field gets its index.
					createIndex(adapter, tableName, field, tables != null ? tables.get(tableName) : null);
				}
			}
		}
	}

	/**
	 * Rewrites the type and length, keeping the column's NOT NULL, a Default's DEFAULT and an
	 * AutoId's AUTO_INCREMENT.
	 */
	private void modifyColumn(ISqlExecutorAdapter adapter, String tableName, Field field, IColumn column) {
		Length len = field.getAnnotation(Length.class);
		if (len != null) {
			IStatement statement = new StatementImpl();
			String fieldName = GlobalManager.isCaseSensitive() ? field.getName() : field.getName().toLowerCase();
			StringBuffer sb = new StringBuffer("ALTER TABLE ");
			sb.append("`").append(tableName).append("`").append(" MODIFY COLUMN ").append("`").append(fieldName).append("`");
			IDbType dbType = DbTypeFactory.getDbType(field.getType());
			String type = dbType.getTypeName();
			// Unlike addColumn, the length is written whatever its value, zero or negative
			// included.
			String length = len.value() + "";
			if (dbType.getType() == Types.VARCHAR && len.fixed()) {
				type = "char";
			}
			sb.append(" ").append(type);
			if (!length.equals("")) {
				sb.append("(").append(length).append(") ");
			}
			if (column.getNULLABLE() == DatabaseMetaData.columnNoNulls) {
				sb.append(" NOT NULL");
			}
			Default defaultValue = field.getAnnotation(Default.class);
			if (defaultValue != null && !defaultValue.value().equals("")) {
				sb.append(" DEFAULT ").append(defaultValue.value());
			}
			if (field.getAnnotation(AutoId.class) != null) {
				sb.append(" AUTO_INCREMENT");
			}
			statement.setSql(sb);
			adapter.getSqlExecutor().update(statement);
		}
	}

	// alter table student add column studentName varchar(1024);
	private void addColumn(ISqlExecutorAdapter adapter, String tableName, Field field) {
		IStatement statement = new StatementImpl();
		String fieldName = GlobalManager.isCaseSensitive() ? field.getName() : field.getName().toLowerCase();
		StringBuffer sb = new StringBuffer("ALTER TABLE ");
		sb.append("`").append(tableName).append("`").append(" ADD COLUMN ").append("`").append(fieldName).append("`");
		IDbType dbType = DbTypeFactory.getDbType(field.getType());
		String type = dbType.getTypeName();
		String length = "";
		Length len = field.getAnnotation(Length.class);
		// The length is written only when it is positive, and CHAR replaces the type only for a
		// VARCHAR-mapped field with fixed set. For example, length 10 with fixed gives char(10).
		if (len != null && len.value() > 0) {
			length = len.value() + "";
			if (dbType.getType() == Types.VARCHAR && len.fixed()) {
				type = "char";
			}
		}
		sb.append(" ").append(type);
		if (!length.equals("")) {
			sb.append("(").append(length).append(") ");
		}
		Default defaultValue = field.getAnnotation(Default.class);
		if (defaultValue != null && !defaultValue.value().equals("")) {
			// Only a non-empty Default makes the new column NOT NULL; otherwise MySQL adds it as
			// nullable.
			sb.append(" NOT NULL DEFAULT ").append(defaultValue.value());
		}
		statement.setSql(sb);
		adapter.getSqlExecutor().update(statement);
	}

	private void createIndex(ISqlExecutorAdapter adapter, String tableName, Field field, DbTable dbTable) {
		Indexed index = field.getAnnotation(Indexed.class);
		if (index == null) {
			return;
		}
		// Creation is skipped only when the existing table's index collection already holds the
		// annotated index name. Names are compared, not columns.
		if (dbTable == null	|| (dbTable.getIndex() == null || !dbTable.getIndex().contains(index.value()))) {
			IStatement statement = new StatementImpl();
			StringBuffer sb = new StringBuffer("CREATE");
			if (index.unique()) {
				sb.append(" UNIQUE INDEX ");
			} else {
				sb.append(" INDEX ");
			}
			String fieldName = GlobalManager.isCaseSensitive() ? field.getName() : field.getName().toLowerCase();
			// For example, a unique index named idx_name on column name of table user gives
			// "CREATE UNIQUE INDEX idx_name ON `user`(`name`)".
			sb.append(index.value()).append(" ON ").append("`").append(tableName).append("`");
			sb.append("(`").append(fieldName).append("`)");
			statement.setSql(sb);
			adapter.getSqlExecutor().update(statement);
		}
	}

	/**
	 * Produces MySQL DDL. Every non-AutoId column is nullable, and the AutoId column gets
	 * AUTO_INCREMENT and the primary key; without one, the table has no primary key. With several
	 * AutoId fields, the last one visited becomes the key.
	 */
	protected StringBuffer getCreateTableSql(String tableName, Collection<Field> field) {
		String id = "";
		StringBuffer sb = new StringBuffer("");
		sb.append("CREATE TABLE `" + tableName + "` (");
		for (Field f : field) {
			String fieldName = GlobalManager.isCaseSensitive() ? f.getName() : f.getName().toLowerCase();
			if (f.getAnnotation(NotSaved.class) == null) {
				IDbType dbType = DbTypeFactory.getDbType(f.getType());
				String type = dbType.getTypeName();
				Length len = f.getAnnotation(Length.class);
				String length = "";
				if (len != null) {
					length = len.value() + "";
					if (dbType.getType() == Types.VARCHAR && len.fixed()) {
						type = "char";
					}
				}
				// For example, a field with Length 20 whose type maps to varchar becomes "`name`
				// varchar(20)  DEFAULT NULL,".
				sb.append("`").append(fieldName).append("`  ").append(type);
				if (!length.equals("")) {
					sb.append("(").append(length).append(") ");
				}
				AutoId autoId = f.getAnnotation(AutoId.class);
				if (autoId != null) {
					id = fieldName;
					sb.append(" NOT NULL AUTO_INCREMENT,");
				} else {
					sb.append(" DEFAULT NULL,");
				}
			}
		}
		// Every column ends with a comma, so without a key the last comma is cut. With a key, that
		// comma separates the last column from PRIMARY KEY.
		if (id.equals("")) {
			sb.setLength(sb.length() - 1);
		} else {
			sb.append(" PRIMARY KEY (`").append(id).append("`)");
		}
		sb.append(") ENGINE=InnoDB DEFAULT CHARSET=utf8;");
		return sb;
	}

	private <T> IStatement getQuery(T vo, SqlType type) {
		return getQuery(vo, type, null);
	}
	/**
	 * Uses the registered Table for the class or builds one on the spot. An unregistered class
	 * therefore works as long as it carries Entity, which the SQL builders check.
	 */
	private <T> IStatement getQuery(T vo, SqlType type, String...fields) {
		StringBuffer sql = new StringBuffer("");
		IStatement statement = new StatementImpl();
		Table entity = EntityMaps.getEntity(vo.getClass());
		if (entity == null) entity = new Table(vo.getClass());
		statement.setFields(entity.getFieldMap());
		statement.setValueObject(vo);
		switch (type) {
			case Insert:
				// Insert returns early. It needs no where clause, and it stores the column name of
				// the first AutoId field in an AutoIncrementId on the statement.
				sql.append(getInsertQuery(vo,statement.getFields()));
				for (Field field : statement.getFields().values()) {
					AutoId id = field.getAnnotation(AutoId.class);
					if (id != null) {
						String fieldName = GlobalManager.isCaseSensitive()? field.getName() : field.getName().toLowerCase();
						AutoIncrementId autoId = new AutoIncrementId();
						autoId.setIdName(fieldName);
						statement.setAutoId(autoId);
						break;
					}
				}
				statement.setSql(sql);
				return statement;
			case Update:
				sql.append(getUpdateSql(vo.getClass(),statement.getFields(),fields));
				break;
			case Delete:
				sql.append(getDeleteSql(vo.getClass()));
				break;
			case Select:
				sql.append(getSelectSql(vo.getClass()));
				break;
			default:
				break;
		}
		statement.setSql(sql);
		return statement;
	}
	
	private IStatement getQueryBySql(String sql, Object vo) {
		StringBuffer sb = new StringBuffer(sql);
		IStatement statement = new StatementImpl();
		statement.setSql(sb);
		// The field map and parsing are set up only when a value object is given, since without
		// one parseSql has nothing to resolve.
		if(vo!=null) {
			statement.setValueObject(vo);
			Table entity = EntityMaps.getEntity(vo.getClass());
			if (entity == null) entity = new Table(vo.getClass());
			statement.setFields(entity.getFieldMap());
			statement.parseSql(statement.getFields());
		}
		return statement;
	}

	/**
	 * Each name is compared to a placeholder made of the separator and the same name. For example,
	 * ("Name","age") without case sensitivity gives " where `name`=" + sep + "name and `age`=" +
	 * sep + "age".
	 */
	private StringBuffer buildWhere(String...fields) {
		StringBuffer where = new StringBuffer("");
		for (String name : fields) {
			if(!where.toString().equals("")) {
				where.append(" and ");
			} else {
				where.append(" where ");
			}
			if(!GlobalManager.isCaseSensitive())  name = name.toLowerCase();
			where.append("`").append(name).append("`").append("=").append(GlobalManager.getSeparate()).append(name);
		}
		return where;
	}
	
	/**
	 * Only fields that isNull keeps and that are not NotSaved are compared. " where " opens the
	 * first condition and " and " joins the rest.
	 */
	private <T> StringBuffer buildWhere(T vo,Map<String, Field> fields) {
		StringBuffer where = new StringBuffer("");
		for (Field field : fields.values()) {
			if (isNull(vo, field)) {
				continue;
			}
			if (field.getAnnotation(NotSaved.class) != null) {
				continue;
			}
			if(!where.toString().equals("")) {
				where.append(" and ");
			} else {
				where.append(" where ");
			}
			String fieldName = GlobalManager.isCaseSensitive()? field.getName() : field.getName().toLowerCase();
			where.append("`").append(fieldName).append("`").append("=").append(GlobalManager.getSeparate()).append(fieldName);
		}
		return where;
	}
	
	/**
	 * Only the first AutoId field is used. Without one, the returned buffer is empty.
	 */
	private StringBuffer buildWhereById(Map<String, Field> fields) {
		StringBuffer where = new StringBuffer("");
		for (Field field : fields.values()) {
			AutoId id = field.getAnnotation(AutoId.class);
			if (id != null) {
				String fieldName = GlobalManager.isCaseSensitive() ? field.getName() : field.getName().toLowerCase();
				where.append(" where ").append("`").append(fieldName).append("`").append("=").append(GlobalManager.getSeparate()).append(fieldName);
				break;
			}
		}
		return where;
	}

	/**
	 * The table name is the Entity value, or the class's simple name when that value is empty. A
	 * class without Entity throws IllegalStateException. The insert, delete and update builders
	 * repeat this rule.
	 */
	private <T> String getSelectSql(Class<T> cls) {
		Entity entity = cls.getAnnotation(Entity.class);
		if (entity == null) {
			throw new IllegalStateException("error,please check " + cls + " has annotation Entity?");
		}
		String tableName = (entity.value().equals("") ? cls.getSimpleName() : entity.value());
		if(!GlobalManager.isCaseSensitive())  tableName = tableName.toLowerCase();
		StringBuffer str = new StringBuffer("");
		str.append("select * from ").append("`").append(tableName).append("`");
		return str.toString();
	}
	
	private <T> String getInsertQuery(T vo, Map<String, Field> fields) {
		Class<T> cls = (Class<T>) vo.getClass();
		Entity entity = cls.getAnnotation(Entity.class);
		if (entity == null) {
			throw new IllegalStateException("error,please check " + vo.getClass() + " has annotation Entity?");
		}
		String tableName = (entity.value().equals("") ? cls.getSimpleName() : entity.value());
		if(!GlobalManager.isCaseSensitive()) tableName = tableName.toLowerCase();

		StringBuffer str = new StringBuffer("");
		StringBuffer values = new StringBuffer("");
		str.append("insert into  ").append("`").append(tableName).append("`");
		// Fields that isNull rejects are left out of both lists. For example, id=0 as AutoId,
		// name="a" and age=null give "insert into  `t` (`name`) values (" + sep + "name)".
		for (Field field : fields.values()) {
			if (isNull(vo, field)) {
				continue;
			}
			if (field.getAnnotation(NotSaved.class) != null) {
				continue;
			}
			String name = GlobalManager.isCaseSensitive() ? field.getName() : field.getName().toLowerCase();
			// An empty values buffer marks the first column, which opens both parentheses; later
			// columns are joined with commas.
			if (values.toString().equals("")) {
				str.append(" (").append("`").append(name).append("`");
				values.append(" values (").append(GlobalManager.getSeparate()).append(name);
			} else {
				str.append(",").append("`").append(name).append("`");
				values.append(",").append(GlobalManager.getSeparate()).append(name);
			}
		}
		values.append(")");
		str.append(")");
		str.append(values);
		return str.toString();
	}

	/**
	 * Decides which fields inserts and value-based where clauses leave out. An AutoId field counts
	 * as unset when its int value is zero or less, any other field when it is null, and a field
	 * that can't be read counts as unset.
	 */
	private <T> boolean isNull(T vo, Field field) {
		try {
			// Lets private entity fields be read through reflection.
			field.setAccessible(true);
			AutoId id = field.getAnnotation(AutoId.class);
			if (id != null) {
				if(field.getInt(vo)<=0) {
					return true;
				}
				return false;
			}
			if (field.get(vo) != null) {
				return false;
			}
		} catch (IllegalAccessException e) {
			return true;
		}
		return true;
	}
	
	private <T> String getDeleteSql(Class<T> cls) {
		Entity entity = cls.getAnnotation(Entity.class);
		if (entity == null) {
			throw new IllegalStateException("error,please check " + cls + " has annotation Entity?");
		}
		String tableName = (entity.value().equals("") ? cls.getSimpleName() : entity.value());
		if(!GlobalManager.isCaseSensitive())  tableName = tableName.toLowerCase();
		StringBuffer str = new StringBuffer("");
		str.append("delete from ").append("`").append(tableName).append("`").append(" ");
		return str.toString();
	}

	private <T> String getUpdateSql(Class<T>cls, Map<String, Field> fields, String...includeFields) {
		Entity entity = cls.getAnnotation(Entity.class);
		if (entity == null) {
			throw new IllegalStateException("error,please check " + cls + " has annotation Entity?");
		}
		String tableName = (entity.value().equals("") ? cls.getSimpleName() : entity.value());
		if(!GlobalManager.isCaseSensitive())  tableName = tableName.toLowerCase();
		StringBuffer str = new StringBuffer("");
		StringBuffer set = new StringBuffer("");
		str.append("update ").append("`").append(tableName).append("`");
		// A null includeFields, which comes from getQuery's two-argument form, means every saved
		// field, AutoId included. Otherwise exactly the given names are used, without checking
		// them against the field map.
		if(includeFields==null) {
			for (Field field : fields.values()) {
				if (field.getAnnotation(NotSaved.class) != null) {
					continue;
				}
				String name = GlobalManager.isCaseSensitive() ? field.getName() : field.getName().toLowerCase();
				if (set.toString().equals("")) {
					set.append(" set ");
				} else {
					set.append(",");
				}
				// For example, fields id and name give " set `id`=" + sep + "id,`name`=" + sep +
				// "name".
				set.append("`").append(name).append("`").append("=").append(GlobalManager.getSeparate()).append(name);
			}
		} else {
			for (String name : includeFields) {
				if (set.toString().equals("")) {
					set.append(" set ");
				} else {
					set.append(",");
				}
				if(!GlobalManager.isCaseSensitive())  name = name.toLowerCase();
				set.append("`").append(name).append("`").append("=").append(GlobalManager.getSeparate()).append(name);
			}
		}
		str.append(set);
		return str.toString();
	}

	/**
	 * The adapter is looked up on every call, so one registered after this object was built is
	 * still found.
	 */
	private ISqlExecutor getExecutor() {
		return JsaOrmFactory.getSqlExecutorAdapter(this.getDbRef()).getSqlExecutor();
	}
	

}
