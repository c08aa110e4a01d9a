package de.lanritro.x4.shared.database;

public enum DatabaseLetterCase {

	/**
	 * Lowercase name.
	 */
	LOWER,
	/**
	 * Uppercase name.
	 */
	UPPER,
	/**
	 * Letter case as specified in sql file.
	 */
	NONE;

	/**
	 * Convert a string to the letter case of the this {@link DatabaseLetterCase} object.
	 * @param s string to convert.
	 * @return Converted string.
	 */
	public String toLetterCase(String s) {
		// Null passes through unchanged, whatever the constant.
		if (s == null) {
			return s;
		}
		if (this == LOWER) {
			return s.toLowerCase();
		} else if (this == UPPER) {
			return s.toUpperCase();
		}
		// NONE returns the text exactly as given.
		return s;
	}

}
