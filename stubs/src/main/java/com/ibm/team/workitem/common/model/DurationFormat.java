// Stand-in for the server's client API: not the real library.
package com.ibm.team.workitem.common.model;

/**
 * Writes a duration in days, hours, minutes and seconds (a day is 24 hours), as in "1d 2h 30m".
 */
public class DurationFormat {

	private static final long[] SIZES = { 86400000L, 3600000L, 60000L, 1000L };
	private static final String[] UNITS = { "d", "h", "m", "s" };
	private final int units;

	/** @param units the most units written: the largest ones the duration has */
	public DurationFormat(int units) {
		this.units = units;
	}

	public String format(Duration duration) {
		StringBuilder text = new StringBuilder(duration.milliseconds < 0 ? "-" : "");
		long rest = Math.abs(duration.milliseconds);
		int written = 0;
		for (int i = 0; i < SIZES.length && written < units; i++) {
			if (rest >= SIZES[i]) text.append(written++ > 0 ? " " : "").append(rest / SIZES[i]).append(UNITS[i]);
			rest %= SIZES[i];
		}
		return written == 0 ? "0m" : text.toString();
	}
}
