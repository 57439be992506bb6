// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.toolkit.internal.buildengine.util;

import com.ibm.team.build.extensions.common.debug.IDebugger;
import com.ibm.team.process.common.IProcessArea;
import com.ibm.team.repository.client.ITeamRepository;
import com.ibm.team.repository.client.TeamRepository;

import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Element;

/**
 * The definition data of a process area that engine properties can name: the items of the
 * element types dataset, language, library, searchPath and translator whose processArea attribute
 * holds the area's UUID, as names by UUID. Items marked archived="true" are left out unless asked for.
 */
public final class BuildEngineResourceFactory {

	private BuildEngineResourceFactory() {
	}

	public static Map<String, String> createDatasetResource(ITeamRepository repo, IProcessArea processArea, boolean archived, IDebugger dbg) {
		return create(repo, "dataset", processArea, archived);
	}

	public static Map<String, String> createLanguageResource(ITeamRepository repo, IProcessArea processArea, boolean archived, IDebugger dbg) {
		return create(repo, "language", processArea, archived);
	}

	public static Map<String, String> createLibraryResource(ITeamRepository repo, IProcessArea processArea, boolean archived, IDebugger dbg) {
		return create(repo, "library", processArea, archived);
	}

	public static Map<String, String> createSearchPathResource(ITeamRepository repo, IProcessArea processArea, boolean archived, IDebugger dbg) {
		return create(repo, "searchPath", processArea, archived);
	}

	public static Map<String, String> createTranslatorResource(ITeamRepository repo, IProcessArea processArea, boolean archived, IDebugger dbg) {
		return create(repo, "translator", processArea, archived);
	}

	private static Map<String, String> create(ITeamRepository repo, String type, IProcessArea processArea, boolean archived) {
		Map<String, String> names = new LinkedHashMap<String, String>();
		for (Element element : ((TeamRepository) repo).all(type)) {
			if (element.getAttribute("processArea").equals(processArea.getItemId().getUuidValue())
					&& (archived || !Boolean.parseBoolean(element.getAttribute("archived")))) {
				names.put(element.getAttribute("uuid"), element.getAttribute("name"));
			}
		}
		return names;
	}
}
