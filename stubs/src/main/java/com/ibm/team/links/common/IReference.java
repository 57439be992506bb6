// Stand-in for the server's client API: not the real library.
package com.ibm.team.links.common;

/**
 * One end of a link: an item, or a URL.
 */
public interface IReference {

	String getComment();

	/** @return the item's handle, or the URL's {@link java.net.URI} */
	Object resolve();

	/** @return the link this reference is an end of */
	ILink getLink();
}
