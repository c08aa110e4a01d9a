package de.lanritro.x4.server.shared.webapp.modelprocessing;

import java.io.InputStream;

/**
 * Rewrites the XML of a model before it is unmarshalled or after it is marshalled.
 */
public interface ModelProcessor {

	InputStream process(InputStream data);
}
