// Stand-in for the server's client API: not the real library.
package com.ibm.team.repository.common;

/**
 * An item fetched from the repository. It is changed only through a working copy that is saved.
 */
public interface IItem extends IItemHandle {

	IItemHandle getItemHandle();

	IItem getWorkingCopy();

	boolean isWorkingCopy();
}
