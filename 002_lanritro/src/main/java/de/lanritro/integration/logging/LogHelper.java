/*
 * Sends a throwable to the error level of one shared SLF4J logger, with its message as the log
 * text.
 */
package de.lanritro.integration.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogHelper {

	private static final Logger LOGGER = LoggerFactory.getLogger(LogHelper.class);

	private LogHelper() {
	}

	public static void generalError(Throwable throwable) {
		LOGGER.error(throwable.getMessage(), throwable);
	}
}
