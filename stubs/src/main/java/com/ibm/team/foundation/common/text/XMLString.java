// Stand-in for the server's client API: not the real library.
package com.ibm.team.foundation.common.text;

/**
 * A rich text: XML (HTML) markup, and its plain text without the tags.
 */
public final class XMLString {

	private final String xmlText;

	private XMLString(String xmlText) {
		this.xmlText = xmlText;
	}

	/** @return the rich text of some markup */
	public static XMLString createFromXMLText(String xmlText) {
		return new XMLString(xmlText);
	}

	/** @return the rich text of a plain text: its markup characters escaped */
	public static XMLString createFromPlainText(String plainText) {
		return new XMLString(plainText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
	}

	public String getXMLText() {
		return xmlText;
	}

	/** @return the text with line breaks for br tags, the other tags dropped and the character entities decoded */
	public String getPlainText() {
		return xmlText.replaceAll("<br\\s*/?>", "\n").replaceAll("<[^>]*>", "").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
			.replace("&apos;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
	}

	@Override public boolean equals(Object other) {
		return other instanceof XMLString && ((XMLString) other).xmlText.equals(xmlText);
	}

	@Override public int hashCode() {
		return xmlText.hashCode();
	}
}
