package de.lanritro.integration.util;

/**
 * Text for XML 1.0 documents.
 */
public class XML10Support {

	private XML10Support() {
	}

	/**
	 * Drops the characters that XML 1.0 does not allow, as most control characters.
	 */
	public static String filterToValidXmlString(String text) {
		StringBuilder valid = new StringBuilder(text.length());
		text.codePoints()
				.filter(c -> c == 0x9 || c == 0xA || c == 0xD || c >= 0x20 && c <= 0xD7FF || c >= 0xE000 && c <= 0xFFFD
						|| c >= 0x10000 && c <= 0x10FFFF)
				.forEach(valid::appendCodePoint);
		return valid.toString();
	}
}
