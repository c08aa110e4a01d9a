package de.lanritro.x4.core.api.parameter.runtime;

import java.util.regex.Pattern;

/**
 * Contains the parameterUsage pattern.
 *
 * 
 */
public class ParameterUsagePattern {

	/** The Constant PATTERN. */
	public static final Pattern PATTERN = Pattern.compile("(?<=%)([A-Za-z0-9._]+)(?=%)");

	/**
	 * Instantiates a new parameter usage pattern.
	 */
	private ParameterUsagePattern() {
		// Only holds PATTERN, which captures names between percent signs: %db.url% yields db.url.
		super();
	}

}
