/*
 * Declares one operation: run a named command with arguments, letting any exception propagate.
 */
package jsa.core.executor;

/**
 * JSA执行器
 */
public interface IExecutor {
	
	void execute(String command,Object ...args) throws Exception;
	
}
