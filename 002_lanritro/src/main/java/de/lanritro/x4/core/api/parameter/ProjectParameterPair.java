package de.lanritro.x4.core.api.parameter;

/**
 * A parameter's complete name with its value.
 */
public class ProjectParameterPair {

	private final String name;
	private final String value;

	public ProjectParameterPair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}
}
