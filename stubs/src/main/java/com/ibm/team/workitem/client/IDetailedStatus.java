// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.client;

import org.eclipse.core.runtime.IStatus;

/**
 * The outcome of saving a work item: OK, or an error with its message (and exception, if any).
 */
public interface IDetailedStatus extends IStatus {
}
