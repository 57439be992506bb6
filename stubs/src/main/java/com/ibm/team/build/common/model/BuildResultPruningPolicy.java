// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

import org.w3c.dom.Element;

/**
 * The pruning policy of a definition: element <code>pruningPolicy</code>, attributes
 * <code>enabled</code>, <code>successfulResultsToKeep</code> and <code>failedResultsToKeep</code>.
 */
final class BuildResultPruningPolicy implements IBuildResultPruningPolicy {

	private final Element element;

	BuildResultPruningPolicy(Element element) {
		this.element = element;
	}

	@Override public boolean isEnabled() {
		return Boolean.parseBoolean(element.getAttribute("enabled"));
	}

	@Override public int getSuccessfulResultsToKeep() {
		return BuildConfigurationItem.number(element, "successfulResultsToKeep");
	}

	@Override public int getFailedResultsToKeep() {
		return BuildConfigurationItem.number(element, "failedResultsToKeep");
	}
}
