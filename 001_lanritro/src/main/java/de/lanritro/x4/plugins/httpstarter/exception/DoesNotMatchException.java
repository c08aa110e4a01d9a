/*
 * Checked exception that only forwards message and cause to Exception. HttpServiceExecutor throws
 * it, for example, when an operation names an unsupported handler type.
 */
package de.lanritro.x4.plugins.httpstarter.exception;

public class DoesNotMatchException extends Exception {
    private static final long serialVersionUID = -3402193066079230051L;

    public DoesNotMatchException() {
        super();
    }

    public DoesNotMatchException(String message, Throwable cause) {
        super(message, cause);
    }

    public DoesNotMatchException(String message) {
        super(message);
    }

    public DoesNotMatchException(Throwable cause) {
        super(cause);
    }

}
