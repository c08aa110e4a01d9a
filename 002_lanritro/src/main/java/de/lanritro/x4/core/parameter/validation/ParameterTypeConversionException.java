/*
 * Unchecked exception with the four usual RuntimeException constructors, so code can throw it
 * without declaring it and carry a message, a cause, both or neither.
 */
package de.lanritro.x4.core.parameter.validation;

public class ParameterTypeConversionException extends RuntimeException {
  
  private static final long serialVersionUID = -347252550637635751L;

  public ParameterTypeConversionException() {
    super();
  }

  public ParameterTypeConversionException(String message) {
    super(message);
  }

  public ParameterTypeConversionException(Throwable cause) {
    super(cause);
  }

  public ParameterTypeConversionException(String message, Throwable cause) {
    super(message, cause);
  }
}
