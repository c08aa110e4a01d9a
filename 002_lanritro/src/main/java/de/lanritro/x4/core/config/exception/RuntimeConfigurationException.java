/*
 * Unchecked exception with only a message, for configuration errors at runtime.
 */
package de.lanritro.x4.core.config.exception;

public class RuntimeConfigurationException extends RuntimeException {

  private static final long serialVersionUID = 141201068577121190L;

  public RuntimeConfigurationException(String message) {
    super(message);
  }
}
