// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.client.util;

import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.process.common.IProcessAreaHandle;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.TeamRepository;
import com.ibm.team.scm.common.IComponent;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Element;

/**
 * Finds SCM components.
 */
public final class SCMComponent {

	private SCMComponent() {
	}

	/** @return the components that a process area owns, in the data file's order */
	public static List<IComponent> getComponents(ITeamRepository repo, IProcessAreaHandle owner, IProgressMonitor monitor,
			IDebugger dbg) {
		List<IComponent> components = new ArrayList<IComponent>();
		for (Element element : ((TeamRepository) repo).all(IComponent.ITEM_TYPE.getName())) {
			if (element.getAttribute("owner").equals(owner.getItemId().getUuidValue())) components.add((IComponent) IComponent.ITEM_TYPE.createItem(element));
		}
		return components;
	}
}
