package de.lanritro.integration.urlhandlers.xstore;

import java.net.URLStreamHandler;
import java.net.spi.URLStreamHandlerProvider;

/**
 * <tt>Base URL</tt> handler factory for <tt>&quot;xstore&quot;</tt> protocol.
 * 
 * @see Handler
 */
public class HandlerFactory extends
		URLStreamHandlerProvider {

	/**
	 * Constructor.
	 */
	public HandlerFactory() {}

	/* (non-Javadoc)
	 * @see java.net.URLStreamHandlerFactory
	 * 	#createURLStreamHandler(java.lang.String)
	 */
	public URLStreamHandler createURLStreamHandler(String protocol) {
		// Only "xstore", in any letter case, yields a Handler. Returning null for other protocols
		// lets URL try its default handlers.
		if ((protocol != null) && "xstore".equalsIgnoreCase(protocol)) {
			return new Handler();
		}
		return null;
	}
}
