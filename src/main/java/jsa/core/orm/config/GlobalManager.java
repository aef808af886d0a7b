/*
 * Holds two process-wide static settings that any code can read or replace: a separator character,
 * which defaults to '#', and a case-sensitivity flag, which defaults to false.
 */
package jsa.core.orm.config;

public class GlobalManager {
	private static char separate = '#';
	private static boolean isCaseSensitive = false;

	public static char getSeparate() {
		return separate;
	}

	public static void setSeparate(char separate) {
		GlobalManager.separate = separate;
	}

	public static boolean isCaseSensitive() {
		return isCaseSensitive;
	}

	public static void setCaseSensitive(boolean isCaseSensitive) {
		GlobalManager.isCaseSensitive = isCaseSensitive;
	}

}
