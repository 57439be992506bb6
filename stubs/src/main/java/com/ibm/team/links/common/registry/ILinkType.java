// Stand-in for the server's client API: not the real library.
package com.ibm.team.links.common.registry;

/**
 * A link type.
 */
public interface ILinkType {

	String getLinkTypeId();
}
