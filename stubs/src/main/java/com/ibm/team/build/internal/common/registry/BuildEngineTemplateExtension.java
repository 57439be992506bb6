// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.internal.common.registry;

import com.ibm.team.build.extensions.common.IBuildEngineDetailsEnumeration.EngineTemplate;

/**
 * A registered build engine template.
 */
public final class BuildEngineTemplateExtension {

	private final EngineTemplate engineTemplate;

	BuildEngineTemplateExtension(EngineTemplate engineTemplate) {
		this.engineTemplate = engineTemplate;
	}

	public String getId() {
		return engineTemplate.getTemplateId();
	}

	/** @return its kind, with its required configuration element and team properties */
	public EngineTemplate getEngineTemplate() {
		return engineTemplate;
	}
}
