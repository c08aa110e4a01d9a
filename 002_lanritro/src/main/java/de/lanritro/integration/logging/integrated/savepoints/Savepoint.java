package de.lanritro.integration.logging.integrated.savepoints;

import java.io.InputStream;

/**
 * A savepoint with the document the next action gets.
 */
public interface Savepoint extends SavepointInfo
{
	InputStream getData();
}
