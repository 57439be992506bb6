// Stand-in for the server's client API (build-toolkit extensions): not the real library.
package com.ibm.team.build.extensions.common;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reformatting of the Ant scripts that the export tasks serialize with an indent of 4 spaces.
 */
public interface TransformerKeys {

	/** Text changes to a serialized script; each keeps it well-formed XML. */
	final class TransformerUtil {

		private static final String NL = System.lineSeparator();
		private static final String INDENT = "    ";
		private static final Pattern ATTRIBUTE = Pattern.compile("\\s+([^\\s=]+=\"[^\"]*\")");

		private TransformerUtil() {
		}

		/** @return the script with a plain XML declaration, and the root element on a line after the header comment */
		public static String formatHeader(String xml) {
			return xml.replaceFirst("^(<\\?xml[^>]*?) standalone=\"no\"\\?>\\s*", "$1?>" + NL).replaceFirst("-->(?=<)", "-->" + NL);
		}

		/** @return the script with each attribute of the task's start tags on a line of its own, one indent deeper */
		public static String formatTask(String xml, String task) {
			return Pattern.compile("(?m)^([ \\t]*)<" + Pattern.quote(task) + "((?:\\s+[^\\s=]+=\"[^\"]*\")+)").matcher(xml)
				.replaceAll(tag -> Matcher.quoteReplacement(tag.group(1) + "<" + task + ATTRIBUTE.matcher(tag.group(2))
					.replaceAll(attribute -> Matcher.quoteReplacement(NL + tag.group(1) + INDENT + attribute.group(1)))));
		}

		/** @return the script with a blank line before each comment in the project element */
		public static String formatComment1Task(String xml) {
			return formatComments(xml, 1);
		}

		/** @return the script with a blank line before each comment in a target */
		public static String formatComment2Task(String xml) {
			return formatComments(xml, 2);
		}

		/** @return the script with a blank line before each comment in a task */
		public static String formatComment3Task(String xml) {
			return formatComments(xml, 3);
		}

		private static String formatComments(String xml, int depth) {
			return xml.replaceAll("(?m)^(" + INDENT.repeat(depth) + "<!--)", Matcher.quoteReplacement(NL) + "$1");
		}
	}
}
