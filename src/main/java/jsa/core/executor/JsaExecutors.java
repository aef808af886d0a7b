/*
 * Static holder for one shared JsaExecutor; execute delegates to it, and getExecutor returns it.
 */
package jsa.core.executor;

public class JsaExecutors {
	
	private static final JsaExecutor executor = new JsaExecutor();
	
	private JsaExecutors() {
		
	}
	
	public static IExecutor getExecutor() {
		return executor;
	}
	
	public static void execute(String command,Object ...args) throws Exception {
		executor.execute(command, args);
	}
	
}
