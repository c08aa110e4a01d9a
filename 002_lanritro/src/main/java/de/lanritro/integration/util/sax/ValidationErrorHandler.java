package de.lanritro.integration.util.sax;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Logs validation problems for the given class and remembers whether there was an error.
 */
public class ValidationErrorHandler implements ErrorHandler {

	private final Logger logger;
	private boolean valid = true;

	public ValidationErrorHandler(Class<?> owner) {
		this.logger = LoggerFactory.getLogger(owner);
	}

	@Override
	public void warning(SAXParseException exception) {
		logger.warn(exception.getMessage());
	}

	@Override
	public void error(SAXParseException exception) {
		logger.error(exception.getMessage());
		valid = false;
	}

	@Override
	public void fatalError(SAXParseException exception) {
		logger.error(exception.getMessage());
		valid = false;
	}

	public boolean isValid() {
		return valid;
	}
}
