// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.toolkit.internal.buildengine.util;

import com.ibm.team.build.extensions.common.IBuildEngineProperty;
import com.ibm.team.build.extensions.common.IBuildEnginePropertyKindEnumeration.Kind;
import com.ibm.team.build.extensions.common.debug.IDebugger;

/**
 * The base of the build engine properties: the kind, once known, and checks on it.
 */
public abstract class BuildEngineProperty implements IBuildEngineProperty {

	/** The kind, null until it is known. */
	protected Kind kindEnum;
	/** The debugger of the task the property belongs to. */
	protected IDebugger dbg;

	@Override public void setDebugger(IDebugger dbg) {
		this.dbg = dbg;
	}

	protected final boolean isKindBoolean() {
		return kindEnum == Kind.BOOLEAN;
	}

	protected final boolean isKindInteger() {
		return kindEnum == Kind.INTEGER;
	}

	/** @return whether the kind is reserved for the templates */
	protected final boolean isKindNotDefinable() {
		return kindEnum != null && !kindEnum.isDefinable();
	}

	/** @return whether build engines do not support the kind */
	protected final boolean isKindNotSupported() {
		return kindEnum != null && !kindEnum.isSupported();
	}
}
