// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.common.model;

/**
 * How many results of a build definition are kept.
 */
public interface IBuildResultPruningPolicy {

	boolean isEnabled();

	int getSuccessfulResultsToKeep();

	int getFailedResultsToKeep();

	void setEnabled(boolean enabled);

	void setSuccessfulResultsToKeep(int count);

	void setFailedResultsToKeep(int count);
}
