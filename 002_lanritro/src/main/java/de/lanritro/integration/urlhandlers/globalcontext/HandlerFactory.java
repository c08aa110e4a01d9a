/*
 * Creates a Handler for the globalcontext URL protocol, matched ignoring case; any other or null
 * protocol yields null, leaving URL to its default handler lookup.
 */
package de.lanritro.integration.urlhandlers.globalcontext;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class HandlerFactory implements URLStreamHandlerFactory {
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if (protocol != null && "globalcontext".equalsIgnoreCase(protocol)) {
            return new Handler();
        }
        return null;
    }
}
