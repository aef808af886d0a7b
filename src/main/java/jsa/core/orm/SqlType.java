/*
 * Statement kinds that getQuery switches on, each with a fixed numeric code from 1 to 4.
 */
package jsa.core.orm;

public enum SqlType {
	Insert(1), Update(2), Delete(3), Select(4);

	private int type = 0;

	private SqlType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
