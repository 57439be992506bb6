// Stand-in for the server's client API: not the real library.
package com.ibm.team.scm.common;

import com.ibm.team.repository.common.IItemHandle;

/**
 * A reference to a component.
 */
public interface IComponentHandle extends IItemHandle {
}
