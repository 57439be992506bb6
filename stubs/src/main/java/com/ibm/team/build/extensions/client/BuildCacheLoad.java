// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.client;

/**
 * The state of the build cache's loading: items fetched into the cache are pending until the
 * task marks the load as finished.
 */
public final class BuildCacheLoad {

	private static final BuildCacheLoad INSTANCE = new BuildCacheLoad();

	private boolean loading;

	private BuildCacheLoad() {
	}

	public static BuildCacheLoad getInstance() {
		return INSTANCE;
	}

	/** Marks items fetched into the cache. */
	void loading() {
		loading = true;
	}

	/** @return whether items were fetched into the cache since the last finished load */
	public boolean isLoading() {
		return loading;
	}

	/** Finishes the pending load. */
	public void loaded() {
		loading = false;
	}
}
