package jsa.core.orm.id;

import jsa.core.orm.config.GlobalManager;

/**
 * 
 * This is a class that contains AUTO_INCREMENT ID
 */
public class AutoIncrementId {

	private String IdName;
	private int value;

	public String getIdName() {
		return IdName;
	}

	public void setIdName(String idName) {
		if (!GlobalManager.isCaseSensitive()) {
			this.IdName = idName.toLowerCase();
		} else {
			this.IdName = idName;
		}
	}

	public Object getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
