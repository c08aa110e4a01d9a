package de.lanritro.integration.server.license;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an adapter whose use needs a licence; the engine checks it before it runs an operation.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface RequiresLicense {
	Reaction violationReaction();
}
