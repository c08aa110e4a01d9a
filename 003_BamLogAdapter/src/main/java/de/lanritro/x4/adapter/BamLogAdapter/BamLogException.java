/*
 * Unchecked exception for the Bam logging adapter. Its constructors only pass the message, the
 * cause and the suppression and stack-trace flags on to RuntimeException, so callers need no
 * throws clause.
 */
package de.lanritro.x4.adapter.BamLogAdapter;

public class BamLogException extends RuntimeException {

  public BamLogException() {
  }

  public BamLogException(final String message, final Throwable cause, final boolean enableSuppression, final boolean writableStackTrace) {
    super(message, cause, enableSuppression, writableStackTrace);
  }

  public BamLogException(final String message, final Throwable cause) {
    super(message, cause);
  }

  public BamLogException(final String message) {
    super(message);
  }

  public BamLogException(final Throwable cause) {
    super(cause);
  }

}
