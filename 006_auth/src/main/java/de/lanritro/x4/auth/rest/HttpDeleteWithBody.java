package de.lanritro.x4.auth.rest;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

/**
 * A DELETE request that carries a body, as Keycloak's admin API takes the role mappings to remove.
 */
public class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {

  public HttpDeleteWithBody(URI uri) {
    setURI(uri);
  }

  @Override
  public String getMethod() {
    return "DELETE";
  }
}
