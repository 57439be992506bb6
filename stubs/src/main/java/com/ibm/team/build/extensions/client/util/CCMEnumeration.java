// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.client.util;

import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.model.ItemHandle;
import com.ibm.team.workitem.client.IWorkItemClient;
import com.ibm.team.workitem.client.WorkItemClient;
import com.ibm.team.workitem.common.model.IAttribute;
import com.ibm.team.workitem.common.model.IEnumeration;
import com.ibm.team.workitem.common.model.ILiteral;
import com.ibm.team.workitem.common.model.Identifier;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Finds the enumeration of an enumeration attribute.
 */
public final class CCMEnumeration {

	private CCMEnumeration() {
	}

	/**
	 * @return the enumeration that the attribute's <code>enumeration</code> names in its project area
	 * @throws TeamRepositoryException when there is no such enumeration
	 */
	public static IEnumeration<? extends ILiteral> getLiteral(IWorkItemClient client, IAttribute attribute, IProgressMonitor monitor, IDebugger dbg)
			throws TeamRepositoryException {
		Element definition = ((ItemHandle) attribute).getElement();
		for (Element enumeration : ((WorkItemClient) client).getTeamRepository().all("enumeration")) {
			if (!enumeration.getAttribute("id").equals(definition.getAttribute("enumeration"))
				|| !enumeration.getAttribute("projectArea").equals(definition.getAttribute("projectArea"))) continue;
			List<ILiteral> literals = new ArrayList<ILiteral>();
			NodeList elements = enumeration.getElementsByTagName("literal");
			for (int i = 0; i < elements.getLength(); i++) {
				Element literal = (Element) elements.item(i);
				literals.add(new ILiteral() {
					@Override public Identifier<ILiteral> getIdentifier2() {
						return Identifier.create(literal.getAttribute("id"));
					}

					@Override public String getName() {
						return literal.getAttribute("name");
					}
				});
			}
			return () -> literals;
		}
		throw new TeamRepositoryException("The enumeration " + definition.getAttribute("enumeration") + " of the attribute " + attribute.getIdentifier() + " was not found.");
	}
}
