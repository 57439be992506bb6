// Stand-in for the server's client API: not the real library.
package com.ibm.team.build.client;

import com.ibm.team.repository.client.ITeamRepository;

/**
 * Finds the build client library of a repository.
 */
public final class ClientFactory {

	private ClientFactory() {
	}

	public static ITeamBuildClient getTeamBuildClient(ITeamRepository repo) {
		return (ITeamBuildClient) repo.getClientLibrary(ITeamBuildClient.class);
	}
}
