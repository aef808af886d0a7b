/*
 * Contract for a statement that carries SQL text, its kind, an auto-increment id, a field map and
 * a value object; parseSql must run after the SQL and value object are set, and it fills the
 * collection that getParameterCollection returns.
 */
package jsa.core.orm.statement;

import java.lang.reflect.Field;
import java.util.Map;

import jsa.core.orm.id.AutoIncrementId;
import jsa.core.orm.parameter.ParameterCollection;

public interface IStatement {
	public void setSql(StringBuffer sql);
	public StringBuffer getSql();
	public StatementType getStatementType();
	public void setStatementType(StatementType type);
	public void setAutoId(AutoIncrementId id);
	public AutoIncrementId getAutoId();
	public void setFields(Map<String,Field> fields);
	public Map<String,Field> getFields();
	public void setValueObject(Object valueObject);
	public Object getValueObject();
	/**
	 * 将sql中的命名参数替换为?，并从值对象中取得各参数的值
	 */
	public void parseSql(Map<String, Field> fieldMap);
	public ParameterCollection getParameterCollection();
}
