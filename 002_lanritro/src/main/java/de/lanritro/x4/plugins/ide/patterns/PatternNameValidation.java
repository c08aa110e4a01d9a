/*
 * Gives access to one shared compiled pattern for names: a letter or underscore first, then
 * letters, digits, hyphens or underscores.
 */
package de.lanritro.x4.plugins.ide.patterns;

import java.util.regex.Pattern;

public class PatternNameValidation {

	private PatternNameValidation() {
		//Hide constructor
	}

	/**
	 * The pattern has no anchors; with matches(), "my-param_1" passes and "1param" fails.
	 */
	private final static Pattern ALPHANUMERIC_HYPHEN_UNDERSCORE_PATTERN = Pattern.compile("[A-Za-z_][A-Za-z0-9-_]*");

	public static Pattern getParametersPattern() {
		return ALPHANUMERIC_HYPHEN_UNDERSCORE_PATTERN;
	}

}
