// Stand-in for the server's client API: not the real library.
package com.ibm.team.repository.common;

import java.nio.ByteBuffer;
import java.util.Base64;

/**
 * The identity of an item: an underscore followed by letters, digits, '-' or '_'.
 */
public final class UUID {

	private final String value;

	private UUID(String value) {
		this.value = value;
	}

	/**
	 * @param value the text form
	 * @return the UUID
	 * @throws IllegalArgumentException when the text is not a UUID
	 */
	public static UUID valueOf(String value) {
		if (value == null || !value.matches("_[A-Za-z0-9_-]+")) throw new IllegalArgumentException("Not a UUID: " + value);
		return new UUID(value);
	}

	/** @return a new random UUID */
	public static UUID generate() {
		java.util.UUID random = java.util.UUID.randomUUID();
		ByteBuffer bytes = ByteBuffer.allocate(16).putLong(random.getMostSignificantBits()).putLong(random.getLeastSignificantBits());
		return new UUID("_" + Base64.getUrlEncoder().withoutPadding().encodeToString(bytes.array()));
	}

	/** @return the text form */
	public String getUuidValue() {
		return value;
	}

	@Override public boolean equals(Object other) {
		return other instanceof UUID && ((UUID) other).value.equals(value);
	}

	@Override public int hashCode() {
		return value.hashCode();
	}

	@Override public String toString() {
		return value;
	}
}
