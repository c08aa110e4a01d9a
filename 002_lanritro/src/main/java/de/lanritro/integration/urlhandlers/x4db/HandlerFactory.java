package de.lanritro.integration.urlhandlers.x4db;

import java.net.URLStreamHandler;
import java.net.spi.URLStreamHandlerProvider;

/**
 * URL handler factory for <tt>&quot;x4db&quot;</tt> protocol.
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
		// Matches "x4db" in any letter case. Any other protocol gets null, so URL falls back to
		// the JVM's other handlers.
		if ((protocol != null) && "x4db".equalsIgnoreCase(protocol)) {
			return new Handler();
		}
		return null;
	}
	
}
