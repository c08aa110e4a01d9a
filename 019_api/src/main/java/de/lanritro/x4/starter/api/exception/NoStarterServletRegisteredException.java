/*
 * Unchecked exception carrying only a message, so methods that raise it need no throws clause.
 */
package de.lanritro.x4.starter.api.exception;

public class NoStarterServletRegisteredException extends RuntimeException {
    private static final long serialVersionUID = -4295154504661036756L;
    
    public NoStarterServletRegisteredException(String message) {
        super(message);
    }

    
}
