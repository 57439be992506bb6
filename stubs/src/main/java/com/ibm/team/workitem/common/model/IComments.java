// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.common.model;

/**
 * The comments of a work item, oldest first.
 */
public interface IComments {

	IComment[] getContents();

	/** Adds a copy of a comment (its creator, creation date and text) after the others. */
	void append(IComment comment);
}
