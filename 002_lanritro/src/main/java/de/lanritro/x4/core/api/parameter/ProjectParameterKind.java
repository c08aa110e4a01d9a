/*
 * Chooses which project parameters the data controller collects.
 */
package de.lanritro.x4.core.api.parameter;

public enum ProjectParameterKind {
	/**
	 * ALL adds variables before constants, so in maps a constant overwrites a same-named variable.
	 */
	CONSTANT, VARIABLE, ALL
}
