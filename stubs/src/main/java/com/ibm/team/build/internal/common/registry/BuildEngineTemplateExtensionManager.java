// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.internal.common.registry;

import com.ibm.team.build.extensions.common.IBuildEngineDetailsEnumeration.EngineTemplate;

import java.util.HashMap;
import java.util.Map;

/**
 * The registry of build engine templates: one for each kind of engine.
 */
public final class BuildEngineTemplateExtensionManager {

	private static final BuildEngineTemplateExtensionManager INSTANCE = new BuildEngineTemplateExtensionManager();

	private final Map<String, BuildEngineTemplateExtension> templates = new HashMap<String, BuildEngineTemplateExtension>();

	private BuildEngineTemplateExtensionManager() {
		for (EngineTemplate engineTemplate : EngineTemplate.values()) {
			templates.put(engineTemplate.getTemplateId(), new BuildEngineTemplateExtension(engineTemplate));
		}
	}

	public static BuildEngineTemplateExtensionManager getInstance() {
		return INSTANCE;
	}

	/** @return the template of an id, null when none is registered */
	public BuildEngineTemplateExtension getBuildEngineTemplate(String templateId) {
		return templates.get(templateId);
	}
}
