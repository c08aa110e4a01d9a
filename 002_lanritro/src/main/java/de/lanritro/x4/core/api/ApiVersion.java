/*
 * Holds the API version string as a constant; the class cannot be instantiated.
 */
package de.lanritro.x4.core.api;

public class ApiVersion {

  public static final String API_VERSION = "7.3.1";

  private ApiVersion() {
    // Intentionally left blank.
  }

}
