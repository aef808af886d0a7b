/*
 * Tells plain SQL statements from stored-procedure calls, coded as 1 and 2.
 */
package jsa.core.orm.statement;

public enum StatementType {
	Sql(1),Procedure(2);
	
	StatementType(int t){
		type = t;
	}
	int type = 1;
	public int getType(){
		return type;
	}
}
