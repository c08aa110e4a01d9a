package de.lanritro.integration.util;

/**
 * Helpers for text that has to fit into an XML 1.0 document.
 */
public class XML10Support {

	private XML10Support() {
	}

	/**
	 * Drops every character XML 1.0 does not allow (control characters other than tab, line feed
	 * and carriage return, lone surrogates, U+FFFE and U+FFFF). Null stays null.
	 */
	public static String filterToValidXmlString(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder result = new StringBuilder(text.length());
		text.codePoints().filter(XML10Support::isValidXmlChar).forEach(result::appendCodePoint);
		return result.toString();
	}

	private static boolean isValidXmlChar(int c) {
		return c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD)
				|| (c >= 0x10000 && c <= 0x10FFFF);
	}
}
