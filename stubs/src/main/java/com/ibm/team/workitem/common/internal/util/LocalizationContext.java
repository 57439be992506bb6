// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.common.internal.util;

import java.util.Locale;

/**
 * The locale that texts are given in.
 */
public final class LocalizationContext {

	/** The locale of the texts. */
	final Locale locale;

	private LocalizationContext(Locale locale) {
		this.locale = locale;
	}

	/** @return the context of the default locale */
	public static LocalizationContext getDefault() {
		return new LocalizationContext(Locale.getDefault());
	}
}
