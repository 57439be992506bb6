// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common.debug;

/**
 * The name of the method an anonymous subclass is written in: {@code new Mnm() {}.get()}.
 */
public abstract class Mnm extends MethodName {

	/** @return the name of the enclosing method */
	public String get() {
		return getName();
	}
}
