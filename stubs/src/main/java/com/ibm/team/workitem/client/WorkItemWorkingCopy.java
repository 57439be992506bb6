// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.client;

import com.ibm.team.repository.client.TeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.model.ItemHandle;
import com.ibm.team.workitem.common.model.IWorkItem;
import com.ibm.team.workitem.common.model.IWorkItemReferences;
import com.ibm.team.workitem.common.model.WorkItemReferences;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * The working copy of a work item, and its links.
 */
public class WorkItemWorkingCopy {

	private final IWorkItem workItem;
	private final TeamRepository repository;

	WorkItemWorkingCopy(IWorkItem workItem, TeamRepository repository) {
		this.workItem = workItem;
		this.repository = repository;
	}

	public IWorkItem getWorkItem() {
		return workItem;
	}

	public IWorkItemReferences getReferences() {
		return new WorkItemReferences(workItem);
	}

	/**
	 * Saves the work item, as the server does unless it refuses it: a work item needs a summary.
	 *
	 * @return OK, or the error of a refused work item or of the data file
	 */
	public IDetailedStatus save(IProgressMonitor monitor) {
		// Only a blank summary is refused here; the real server also runs its process
		// preconditions before saving.
		if (workItem.getHTMLSummary() == null || workItem.getHTMLSummary().getPlainText().isBlank()) {
			return new DetailedStatus(IStatus.ERROR, "The work item " + workItem.getId() + " has no summary.", null);
		}
		try {
			repository.save((ItemHandle) workItem);
		} catch (TeamRepositoryException e) {
			return new DetailedStatus(IStatus.ERROR, e.getMessage(), e);
		}
		return new DetailedStatus(IStatus.OK, "The work item " + workItem.getId() + " was saved.", null);
	}

	/** A status of a save. */
	private static class DetailedStatus extends Status implements IDetailedStatus {
		DetailedStatus(int severity, String message, Throwable exception) {
			super(severity, "team.ant.stubs", message, exception);
		}
	}
}
