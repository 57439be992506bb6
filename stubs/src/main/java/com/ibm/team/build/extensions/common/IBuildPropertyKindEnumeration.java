// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

/**
 * The kinds of build definition properties.
 */
public interface IBuildPropertyKindEnumeration {

	/**
	 * A kind: its name, whether a build file may define a property of it (a contributor is stored
	 * by its UUID, and a custom kind is the template's own, so only templates define them) and
	 * whether definitions support it. A property of the custom kind names its own kind, see
	 * {@link BuildPropertyKindCustom}.
	 */
	enum Kind {
		STRING("string", true, true), BOOLEAN("boolean", true, true), INTEGER("integer", true, true),
		CONTRIBUTOR("contributor", false, true), CUSTOM("custom", false, true);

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

		public boolean isKindCustom() {
			return this == CUSTOM;
		}
	}
}
