// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

/**
 * A property of a configuration element; a missing attribute reads as empty.
 */
public interface IConfigurationProperty {

	String getName();

	String getValue();

	void setValue(String value);
}
