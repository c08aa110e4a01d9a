package de.lanritro.integration.server.license;

/**
 * What happens when a class marked with {@link RequiresLicense} runs without a licence for it.
 */
public enum Reaction {
	/** The violation is logged and the operation goes on. */
	Log
}
