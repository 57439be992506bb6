// Stand-in for the server's client API: not the real library.
package com.ibm.team.repository.common;

/**
 * A reference to a contributor.
 */
public interface IContributorHandle extends IItemHandle {
}
