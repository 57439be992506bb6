// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.common.model;

/**
 * The identifier of a state, resolution or enumeration literal.
 */
public final class Identifier<T> {

	private final String id;

	private Identifier(String id) {
		this.id = id;
	}

	public static <T> Identifier<T> create(String id) {
		return new Identifier<T>(id);
	}

	public String getStringIdentifier() {
		return id;
	}

	@Override public boolean equals(Object other) {
		return other instanceof Identifier && ((Identifier<?>) other).id.equals(id);
	}

	@Override public int hashCode() {
		return id.hashCode();
	}

	@Override public String toString() {
		return id;
	}
}
