// Stand-in for the server's client API: not the real library.
package com.ibm.team.links.common;

/**
 * A link between two references.
 */
public interface ILink {

	IReference getSourceRef();
}
