package de.lanritro.integration.adapter;

import de.lanritro.integration.util.config.X4ConfigurationException;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Factory for {@link HttpURLConnection}s.
 */
public class HttpURLConnectionFactory {

	/**
	 * Static methods only; no instances.
	 */
	private HttpURLConnectionFactory(){}

	/**
	 * Factory to create new {@link HttpURLConnection}.
	 * @return {@link HttpURLConnection}
	 * @throws X4ConfigurationException if the connection fails or does not answer with HTTP 200
	 */
	public static HttpURLConnection createConnection(String url) throws X4ConfigurationException {
		// getResponseCode sends the request, so a returned connection has already answered with
		// 200 and the caller owns it.
		HttpURLConnection connection = null;
		try {
			URL u = new URL(url);
			connection = (HttpURLConnection) u.openConnection();
			int responseCode = connection.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				return connection;
			} else {
				// Released before throwing, since the caller never receives it.
				connection.disconnect();
				throw new X4ConfigurationException(
						"Connection to: " + url + " failed with response code: " + responseCode);
			}
		} catch (Exception e) {
			// Any failure, from a malformed URL to an I/O error, reaches the caller as
			// X4ConfigurationException.
			throw new X4ConfigurationException(e);
		}
	}
}
