// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.client.util;

import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.TeamRepository;
import com.ibm.team.repository.common.IContributor;
import com.ibm.team.repository.common.IContributorHandle;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Element;

/**
 * Finds contributors.
 */
public final class CCMContributor {

	private CCMContributor() {
	}

	/** @return the handle of the contributor of a user id, null when there is none */
	public static IContributorHandle getContributorHandle(ITeamRepository repo, String userId, IProgressMonitor monitor, IDebugger dbg) {
		for (Element element : ((TeamRepository) repo).all(IContributor.ITEM_TYPE.getName())) {
			if (element.getAttribute("userId").equals(userId)) return (IContributorHandle) IContributor.ITEM_TYPE.createItem(element).getItemHandle();
		}
		return null;
	}
}
