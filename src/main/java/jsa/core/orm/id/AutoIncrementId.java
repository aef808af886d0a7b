/*
 * Holds the name and last generated value of an auto-increment id, filled in by the executor.
 */
package jsa.core.orm.id;

import jsa.core.orm.config.GlobalManager;

/**
 * 
 * This is a class that contains AUTO_INCREMENT ID
 */
public class AutoIncrementId {

	private String idName;
	private int value;

	public String getIdName() {
		return idName;
	}

	public void setIdName(String idName) {
		// Lowercased when names are case-insensitive, matching lowercased field keys.
		if (!GlobalManager.isCaseSensitive()) {
			this.idName = idName.toLowerCase();
		} else {
			this.idName = idName;
		}
	}

	public Object getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
