// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

/**
 * The kinds of build engine properties.
 */
public interface IBuildEnginePropertyKindEnumeration {

	/**
	 * A kind: its name, whether a build file may define a property of it (a contributor is stored
	 * by its UUID, so only templates define such properties) and whether engines support it
	 * (schedules belong to build definitions).
	 */
	enum Kind {
		STRING("string", true, true), BOOLEAN("boolean", true, true), INTEGER("integer", true, true),
		CONTRIBUTOR("contributor", false, true), SCHEDULE("schedule", true, false);

		private final String name;
		private final boolean definable;
		private final boolean supported;

		Kind(String name, boolean definable, boolean supported) {
			this.name = name;
			this.definable = definable;
			this.supported = supported;
		}

		/** @return the short name for false, else the kind as stored, com.ibm.team.build.property.NAME */
		public String getKind(Boolean qualified) {
			return Boolean.FALSE.equals(qualified) ? name : "com.ibm.team.build.property." + name;
		}

		public boolean isDefinable() {
			return definable;
		}

		public boolean isSupported() {
			return supported;
		}
	}
}
