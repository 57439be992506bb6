// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.client.util;

import com.ibm.team.build.client.ITeamBuildClient;
import com.ibm.team.build.common.model.IBuildFolderHandle;
import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.process.common.IProcessAreaHandle;
import com.ibm.team.repository.common.IItem;
import com.ibm.team.repository.common.TeamRepositoryException;
import com.ibm.team.repository.common.UUID;
import com.ibm.team.repository.common.query.IItemQuery;
import com.ibm.team.repository.common.query.QueryModel;

import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Element;

/**
 * Makes the build folders of a process area.
 */
public final class BuildFolder {

	private BuildFolder() {
	}

	/**
	 * Makes the folders of a path (names separated by /) that a process area does not have yet:
	 * the path's first folder, then each one inside the one before.
	 *
	 * @return the last folder of the path
	 */
	public static IBuildFolderHandle createBuildFoldersForPath(ITeamBuildClient buildClient, IProcessAreaHandle processAreaHandle, String path,
			IProgressMonitor monitor, IDebugger dbg) throws TeamRepositoryException {
		QueryModel model = new QueryModel(IBuildFolderHandle.ITEM_TYPE) {
		};
		IItemQuery query = IItemQuery.FACTORY.newInstance(model);
		query.filter(new QueryModel.Field("processArea")._eq(query.newItemHandleArg()));
		query.filter(new QueryModel.Field("path")._eq(query.newItemHandleArg()));
		IBuildFolderHandle folder = null;
		String prefix = "";
		for (String name : path.split("/")) {
			prefix = prefix.isEmpty() ? name : prefix + "/" + name;
			List<?> found = buildClient.queryItems(query, new Object[] { processAreaHandle, prefix }, 1, monitor).getItemHandles();
			if (found.isEmpty()) {
				Element element;
				try {
					element = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement(IBuildFolderHandle.ITEM_TYPE.getName());
				} catch (ParserConfigurationException e) {
					throw new IllegalStateException(e);
				}
				element.setAttribute("uuid", UUID.generate().getUuidValue());
				element.setAttribute("processArea", processAreaHandle.getItemId().getUuidValue());
				element.setAttribute("path", prefix);
				IItem created = (IItem) IBuildFolderHandle.ITEM_TYPE.createItem(element);
				buildClient.save(created, monitor);
				folder = (IBuildFolderHandle) created.getItemHandle();
			} else {
				folder = (IBuildFolderHandle) found.get(0);
			}
		}
		return folder;
	}
}
