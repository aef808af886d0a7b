/*
 * Creates parameter objects for statements.
 */
package jsa.core.orm.parameter;

import jsa.core.orm.parameter.impl.ParameterImpl;

/**
 * This is a factory of the ParameterType.
 */

public class ParameterFactory {

	public static int SQLPARAMETER = 0;

	public static IParameter getParameter() {
		return new ParameterImpl();
	}

	public static IParameter getParameter(int type) {
		IParameter parameter = null;
		// The type code does not change the result: case 0 and every other value both build a
		// ParameterImpl.
		switch (type) {
		case 0:
			parameter = new ParameterImpl();
			break;
		default:
			parameter = new ParameterImpl();
			break;
		}
		return parameter;
	}
}
