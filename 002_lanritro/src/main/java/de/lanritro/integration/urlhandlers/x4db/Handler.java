package de.lanritro.integration.urlhandlers.x4db;

import de.lanritro.integration.urlhandlers.ProjectFileConnection;

import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * URL handler for <tt>&quot;x4db&quot;</tt> protocol: <tt>x4db:/repository/project/path</tt>
 * reads a project file of a deployed repository.
 */
public class Handler extends URLStreamHandler {

	@Override
	protected URLConnection openConnection(URL url) {
		return new ProjectFileConnection(url, URLX4dbClient::getDocument, URLX4dbClient::getLastModified);
	}
}
