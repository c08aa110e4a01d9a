package de.lanritro.integration.logging.integrated.tech;

import java.io.InputStream;

/**
 * A document an action gave out.
 */
public interface DocumentInfo
{
	InputStream getData();

	String getMimeType();

	String getEncoding();
}
