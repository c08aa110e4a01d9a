/*
 * Checked exception with no message, cause or fields of its own.
 */
package de.lanritro.x4.plugins.httpstarter.exception;

public class AccessDeniedException extends Exception {
}
