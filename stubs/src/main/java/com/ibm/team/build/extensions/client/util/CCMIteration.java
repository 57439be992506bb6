// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.client.util;

import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.process.common.IDevelopmentLine;
import com.ibm.team.process.common.IIteration;
import com.ibm.team.process.common.IIterationHandle;
import com.ibm.team.process.common.IProjectAreaHandle;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.TeamRepository;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Finds iterations.
 */
public final class CCMIteration {

	private CCMIteration() {
	}

	/** @return the handle of the iteration of a name in the project area's development lines, null when there is none */
	public static IIterationHandle getIterationHandle(ITeamRepository repo, IProjectAreaHandle projectArea, String name, IProgressMonitor monitor,
			IDebugger dbg) {
		for (Element line : ((TeamRepository) repo).all(IDevelopmentLine.ITEM_TYPE.getName())) {
			if (!line.getAttribute("projectArea").equals(projectArea.getItemId().getUuidValue())) continue;
			NodeList iterations = line.getElementsByTagName(IIteration.ITEM_TYPE.getName());
			for (int i = 0; i < iterations.getLength(); i++) {
				Element iteration = (Element) iterations.item(i);
				if (iteration.getAttribute("name").equals(name)) return (IIterationHandle) IIteration.ITEM_TYPE.createItem(iteration).getItemHandle();
			}
		}
		return null;
	}
}
