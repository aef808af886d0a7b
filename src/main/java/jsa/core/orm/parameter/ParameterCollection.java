package jsa.core.orm.parameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jsa.core.orm.config.GlobalManager;

/**
 * This is the collection of the parameters
 * 
 */
public class ParameterCollection {

	private List<String> keys = new ArrayList<String>();
	private Map<String, IParameter> values = new HashMap<String, IParameter>();

	/**
	 * get the Parameter by the index
	 * 
	 * @param index
	 */
	public IParameter getParameter(int index) {
		return values.get(keys.get(index));
	}

	/**
	 * get the Parameter by the name,else return null
	 * 
	 * @param key
	 */
	public IParameter getParameter(String key) {
		return values.get(GlobalManager.isCaseSensitive() ? key : key.toLowerCase());
	}

	/**
	 * add a parameter to the collection, if same name it will replace old
	 * parameter
	 * 
	 * @param name
	 * @param param
	 */
	public IParameter addParameter(String name, IParameter param) {
		if (!name.equals(param.getName())) {
			param.setName(name);
		}

		add(name, param);
		return param;
	}

	public IParameter addParameter(IParameter param) {
		add(param.getName(), param);
		return param;
	}

	public IParameter add(String name, IParameter value) {
		String key = name;
		if (!GlobalManager.isCaseSensitive()) {
			key = key.toLowerCase();
		}

		if (!values.containsKey(key)) {
			keys.add(key);
		}
		values.put(key, value);
		return value;
	}

	/**
	 * get the size
	 */
	public int size() {
		return keys.size();
	}

	/**
	 * Return the keys of the collection
	 */
	public Set<String> keySet() {
		return values.keySet();
	}

	/**
	 * Return the values of the collection
	 */
	public Collection<IParameter> values() {
		return values.values();
	}

	/**
	 * Return true if there have the same name
	 * 
	 * @param key
	 */
	public boolean containsKey(Object key) {
		return values.containsKey(GlobalManager.isCaseSensitive() ? key.toString() : key.toString().toLowerCase());
	}

	/**
	 * clear
	 */
	public void clear() {
		keys.clear();
		values.clear();
	}

}
