// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.internal.common.helper;

import com.ibm.team.build.common.model.IBuildEngine;
import com.ibm.team.build.extensions.common.IBuildEngineConstants;
import com.ibm.team.build.extensions.common.IBuildEngineDetailsEnumeration.EngineTemplate;

/**
 * Tells the kind of a build engine from the template it was made from.
 */
public final class BuildEngineHelper {

	private BuildEngineHelper() {
	}

	public static boolean isBuildForgeEngine(IBuildEngine buildEngine) {
		return isOf(buildEngine, EngineTemplate.RBF);
	}

	public static boolean isBuildAgentEngine(IBuildEngine buildEngine) {
		return isOf(buildEngine, EngineTemplate.RBA);
	}

	public static boolean isHudsonEngine(IBuildEngine buildEngine) {
		return isOf(buildEngine, EngineTemplate.HUDSON);
	}

	private static boolean isOf(IBuildEngine buildEngine, EngineTemplate engineTemplate) {
		return engineTemplate.getTemplateId().equals(buildEngine.getPropertyValue(IBuildEngineConstants.PROPERTY_TEMPLATE_ID, null));
	}
}
