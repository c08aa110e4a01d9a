package de.lanritro.integration.util.sax;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

/**
 * Collects the outcome of a schema validation: warnings are logged, errors are logged and make the
 * document invalid.
 */
public class ValidationErrorHandler implements ErrorHandler {

    private final Logger logger;
    private boolean valid = true;

    /**
     * @param owner the class whose logger reports the problems
     */
    public ValidationErrorHandler(final Class<?> owner) {
        this.logger = LoggerFactory.getLogger(owner);
    }

    @Override
    public void warning(final SAXParseException exception) {
        logger.warn(describe(exception));
    }

    @Override
    public void error(final SAXParseException exception) {
        valid = false;
        logger.error(describe(exception));
    }

    @Override
    public void fatalError(final SAXParseException exception) {
        valid = false;
        logger.error(describe(exception));
    }

    public boolean isValid() {
        return valid;
    }

    private static String describe(final SAXParseException e) {
        return e.getSystemId() + " line " + e.getLineNumber() + ", column " + e.getColumnNumber() + ": " + e.getMessage();
    }
}
