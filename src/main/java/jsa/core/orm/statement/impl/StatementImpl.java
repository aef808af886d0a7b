/*
 * Holds one statement's SQL, kind, auto-increment id, field map and value object, and rewrites
 * named parameters into '?' markers. Callers set the SQL and value object first. parseSql then
 * replaces both the SQL buffer and the parameter collection, so getSql and getParameterCollection
 * show parsed results only after it runs. Values are looked up only through the map passed to
 * parseSql, not through the stored field map.
 */
package jsa.core.orm.statement.impl;

import java.lang.reflect.Field;
import java.util.Map;

import jsa.core.orm.config.GlobalManager;
import jsa.core.orm.dbtype.DbTypeFactory;
import jsa.core.orm.id.AutoIncrementId;
import jsa.core.orm.parameter.IParameter;
import jsa.core.orm.parameter.ParameterCollection;
import jsa.core.orm.parameter.ParameterFactory;
import jsa.core.orm.statement.IStatement;
import jsa.core.orm.statement.StatementType;

public class StatementImpl implements IStatement {

	private StringBuffer sql;
	private AutoIncrementId autoId = null;
	private StatementType statementType = StatementType.Sql;
	private Object valueObject = null;
	private Map<String, Field> fields = null;
	private ParameterCollection parameters = new ParameterCollection();
	
	public void setValueObject(Object parameter) {
		valueObject = parameter;
	}
	public Object getValueObject(){
		return valueObject;
	}
	public void setFields(Map<String, Field> fields) {
		this.fields = fields;
	}
	public Map<String, Field> getFields(){
		return fields;
	}
	public ParameterCollection getParameterCollection(){
		return parameters;
	}
	public StringBuffer getSql() {
		return sql;
	}

	public StatementType getStatementType() {
		return statementType;
	}

	public void setStatementType(StatementType type) {
		this.statementType = type;
	}

	public void setSql(StringBuffer sql) {
		this.sql = sql;
	}

	public void setAutoId(AutoIncrementId id) {
		autoId = id;
	}

	public AutoIncrementId getAutoId() {
		return autoId;
	}

	@Override
	public void parseSql(Map<String, Field> fieldMap) {
		// With no value object nothing is parsed, and both the SQL and the previous parameters
		// stay as they were.
		if(valueObject==null){
			return;
		}
		parameters = new ParameterCollection();
		char separate = GlobalManager.getSeparate();
		int index = 1;
		String s = this.getSql().toString();
		// s keeps the original text while sql is rebuilt; n is how far s has been copied, and
		// start is the index just after the last separator, or -1 outside a name.
		sql = new StringBuffer();

		int start = -1;
		int n=0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if(c==separate){
				start = i+1;
			}else if(start>0&&(!Character.isJavaIdentifierPart(c)||i==s.length()-1)){
				String paramName;
				if(i==s.length()-1&&Character.isJavaIdentifierPart(c)){
					paramName = s.substring(start,i+1);
				}else{
					paramName = s.substring(start, i);
				}
				if(!GlobalManager.isCaseSensitive()){
					paramName = paramName.toLowerCase();
				}
				sql.append(s.substring(n, start-1)).append("?");
				n = i;
				start = -1;
				// A repeated name reuses one parameter, so its index is overwritten and ends at
				// the last occurrence.
				IParameter param = parameters.getParameter(paramName);
				if(param==null){
					param = ParameterFactory.getParameter(ParameterFactory.SQLPARAMETER);
					param.setName(paramName);
					parameters.addParameter(paramName, param);
					// The lookup uses the possibly lowercased name, so the fieldMap keys must be
					// in that form; names with no field get type OTHER and no value.
					Field field = fieldMap.get(paramName);
					if(field!=null){
						param.setDbType(DbTypeFactory.getDbType(field.getType()));
						try {
							field.setAccessible(true);
							param.setValue(field.get(valueObject));
						} catch (IllegalAccessException e) {
							
						}
					}else{
						param.setType(java.sql.Types.OTHER);
					}
				}
				param.setIndex(index ++);
			}
		}
		// The tail from n is copied unless n is the last index and holds an identifier character;
		// for "a=:x" that character was already consumed as the name.
		if(n<s.length()-1||!Character.isJavaIdentifierPart(s.charAt(n))){
			sql.append(s.substring(n));
		}
	}
}
