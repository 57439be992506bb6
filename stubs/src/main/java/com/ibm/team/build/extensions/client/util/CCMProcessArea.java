// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.client.util;

import com.ibm.team.build.extensions.common.IGetProcessArea;
import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.process.common.IProcessArea;
import com.ibm.team.process.common.IProcessAreaHandle;
import com.ibm.team.process.common.IProjectArea;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.process.common.ITeamArea;
import com.ibm.team.process.common.ITeamAreaHandle;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.TeamRepository;
import com.ibm.team.repository.common.TeamRepositoryException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Element;

/**
 * Finds project and team areas. A project area is named by its name, a team area by its path:
 * the project area's name, then the names of the team areas down to it, separated by '/'.
 */
public final class CCMProcessArea {

	private CCMProcessArea() {
	}

	/**
	 * @return the handle of the process area of a name or path
	 * @throws TeamRepositoryException when no process area has that name or path
	 */
	public static IProcessAreaHandle getProcessAreaHandle(ITeamRepository repo, String name, IProgressMonitor monitor,
			IDebugger dbg) throws TeamRepositoryException {
		TeamRepository repository = (TeamRepository) repo;
		for (Element element : repository.all(IProjectArea.ITEM_TYPE.getName())) {
			if (element.getAttribute("name").equals(name)) return (IProcessAreaHandle) IProjectArea.ITEM_TYPE.createItem(element).getItemHandle();
		}
		for (Element element : repository.all(ITeamArea.ITEM_TYPE.getName())) {
			ITeamArea teamArea = (ITeamArea) ITeamArea.ITEM_TYPE.createItem(element);
			if (getProcessAreaPath(repo, teamArea, null, handle -> getProcessArea(repo, handle, monitor, dbg), monitor, dbg).equals(name)) {
				return (IProcessAreaHandle) teamArea.getItemHandle();
			}
		}
		throw new TeamRepositoryException("The process area " + name + " was not found.");
	}

	/** @return the process area of a handle */
	public static IProcessArea getProcessArea(ITeamRepository repo, IProcessAreaHandle handle, IProgressMonitor monitor,
			IDebugger dbg) throws TeamRepositoryException {
		return (IProcessArea) repo.itemManager().fetchCompleteItem(handle, 0, monitor);
	}

	/** @return the project area of a handle */
	public static IProjectArea getProjectArea(ITeamRepository repo, IProjectAreaHandle handle, IProgressMonitor monitor,
			IDebugger dbg) throws TeamRepositoryException {
		return (IProjectArea) repo.itemManager().fetchCompleteItem(handle, 0, monitor);
	}

	/**
	 * @param projectArea the process area's project area, or null to fetch it
	 * @param getter fetches the parent team areas
	 * @return the path of a process area: Project/Team/.../Team
	 */
	public static String getProcessAreaPath(ITeamRepository repo, IProcessArea processArea, IProjectArea projectArea,
			IGetProcessArea getter, IProgressMonitor monitor, IDebugger dbg) throws TeamRepositoryException {
		String path = processArea.getName();
		if (processArea instanceof ITeamArea) {
			ITeamAreaHandle parent = ((ITeamArea) processArea).getParent();
			if (parent != null) return getProcessAreaPath(repo, getter.execute(parent), projectArea, getter, monitor, dbg) + "/" + path;
			IProjectArea project = projectArea != null ? projectArea : getProjectArea(repo, processArea.getProjectArea(), monitor, dbg);
			path = project.getName() + "/" + path;
		}
		return path;
	}
}
