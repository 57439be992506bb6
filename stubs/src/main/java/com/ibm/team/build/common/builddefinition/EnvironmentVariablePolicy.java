// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.builddefinition;

/**
 * How a command-line build passes the environment on to its command: the build's variables added
 * to it, none, overriding it or replacing it.
 */
public enum EnvironmentVariablePolicy {
	ADD, NONE, OVERRIDE, REPLACE
}
