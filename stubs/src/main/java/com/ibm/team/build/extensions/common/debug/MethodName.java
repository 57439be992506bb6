// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common.debug;

/**
 * The name of the method an anonymous subclass is written in: {@code new MethodName() {}.getName()}.
 */
public abstract class MethodName {

	/** @return the name of the enclosing method, or of the class for a field initializer */
	public String getName() {
		java.lang.reflect.Method method = getClass().getEnclosingMethod();
		return method != null ? method.getName() : getClass().getEnclosingClass().getSimpleName();
	}
}
