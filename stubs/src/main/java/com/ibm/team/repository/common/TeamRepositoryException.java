// Stand-in for the server's client API: not the real library.
package com.ibm.team.repository.common;

/**
 * A failure reported by the repository.
 */
public class TeamRepositoryException extends Exception {

	private static final long serialVersionUID = 1L;

	public TeamRepositoryException(String message) {
		super(message);
	}

	public TeamRepositoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
