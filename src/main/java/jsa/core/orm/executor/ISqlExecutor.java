package jsa.core.orm.executor;

import java.util.List;

import javax.sql.DataSource;

import jsa.core.orm.statement.IStatement;

/**
 * This is the interface of the sql executor.
 */
public interface ISqlExecutor {

	/**
	 * get the db reference
	 * 
	 * @return the db reference
	 */
	String getDbRef();

	/**
	 * get dataSource
	 * 
	 * @param dbref
	 * @return the dataSource
	 */
	DataSource getDataSource(String dbref);

	/**
	 * insert or update
	 * 
	 * @param statement
	 * @return rows affected
	 */
	int update(IStatement statement);

	/**
	 * batch operation
	 * 
	 * @param statements
	 * @return rows affected
	 */
	int[] updateBatch(IStatement... statements);

	/**
	 * get collection by value object
	 * 
	 * @param <T>
	 * @param cls
	 * @param statement
	 * @return the collection
	 */
	<T> List<T> getByValue(Class<T> cls, IStatement statement);

	/**
	 * get object by primary key(id)
	 * 
	 * @param <T>
	 * @param cls
	 * @param statement
	 * @return object
	 */
	<T> T getById(Class<T> cls, IStatement statement);

	/**
	 * get one object
	 * 
	 * @param <T>
	 * @param cls
	 * @param statement
	 * @return object
	 */
	<T> T getOneByValue(Class<T> cls, IStatement statement);
}
