/*
 * CRUD and raw-SQL operations on entity objects. The var-arg names pick which columns to update or
 * match, and ensureIndexes brings the schema in line with the registered entities.
 */
package jsa.core.orm;

import java.util.List;

/***
 * 执行sql
 * 
 */
public interface IDataSource {
	
	String getDbRef();
	
	<T> int save(T vo);
	
	<T> int[] saveMore(T...vo);

	<T> int updateById(T vo);
	
	<T> int updateFields(T vo,String...fields);
	
	<T> int deleteById(T vo);

	<T> T getById(T vo);
	
	<T> int deleteByValue(T vo,String ...params);
	
	<T> T getOneByValue(T vo,String ...params);
	
	<T> List<T> getByValue(T vo,String ...params);
	
	<T> int updateBySql(String sql, T params);
	
	<T> int deleteBySql(String sql, T params);
	
	<T> List<T> getBySql(Class<T> cls,String sql,T params);
	
	void ensureIndexes();
}
