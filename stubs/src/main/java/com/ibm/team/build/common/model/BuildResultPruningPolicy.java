// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

import org.w3c.dom.Element;

/**
 * The pruning policy of a definition: element <code>pruningPolicy</code>, attributes
 * <code>enabled</code>, <code>successfulResultsToKeep</code> and <code>failedResultsToKeep</code>.
 */
public final class BuildResultPruningPolicy implements IBuildResultPruningPolicy, BuildConfigurationItem.Part {

	private final Element element;

	public BuildResultPruningPolicy(Element element) {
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

	@Override public Element element() {
		return element;
	}

	@Override public void setEnabled(boolean enabled) {
		element.setAttribute("enabled", String.valueOf(enabled));
	}

	@Override public void setSuccessfulResultsToKeep(int count) {
		element.setAttribute("successfulResultsToKeep", String.valueOf(count));
	}

	@Override public void setFailedResultsToKeep(int count) {
		element.setAttribute("failedResultsToKeep", String.valueOf(count));
	}
}
