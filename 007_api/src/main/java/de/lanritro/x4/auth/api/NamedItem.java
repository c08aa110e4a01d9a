/*
 * Anything that can supply a human-readable name for display.
 */
package de.lanritro.x4.auth.api;

public interface NamedItem {

	public String getDisplayName();
}
