// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.common.model;

import com.ibm.team.repository.common.IItemHandle;

/**
 * A reference to a work item.
 */
public interface IWorkItemHandle extends IItemHandle {
}
