package de.lanritro.integration.urlhandlers.xstore;

import de.lanritro.integration.urlhandlers.ProjectFileConnection;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * URL handler for <tt>&quot;xstore&quot;</tt> protocol: <tt>xstore://project/path</tt> reads a
 * project file of the repository of the running process.
 */
public class Handler extends URLStreamHandler {

	@Override
	protected URLConnection openConnection(URL url) {
		String repository = X4RepositoryConnectionParameters.getRepository();
		return new ProjectFileConnection(url, u -> URLXstoreClient.getDocument(u, repository),
				u -> URLXstoreClient.getLastModified(u, repository));
	}
}
