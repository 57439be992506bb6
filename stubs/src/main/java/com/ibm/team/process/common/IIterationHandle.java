// Stand-in for the server's client API: not the real library.
package com.ibm.team.process.common;

import com.ibm.team.repository.common.IItemHandle;

/**
 * A reference to an iteration.
 */
public interface IIterationHandle extends IItemHandle {
}
