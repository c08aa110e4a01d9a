package de.lanritro.integration.urlhandlers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.function.ToLongFunction;

/**
 * The connection of an x4db: or xstore: URL: reads the project file and its last modification
 * time through the client of the protocol.
 */
public class ProjectFileConnection extends URLConnection {

	@FunctionalInterface
	public interface DocumentReader {
		InputStream getDocument(URL url) throws IOException;
	}

	private final DocumentReader reader;
	private final ToLongFunction<URL> lastModified;

	public ProjectFileConnection(URL url, DocumentReader reader, ToLongFunction<URL> lastModified) {
		super(url);
		this.reader = reader;
		this.lastModified = lastModified;
	}

	@Override
	public void connect() {
		connected = true;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		return reader.getDocument(url);
	}

	@Override
	public long getLastModified() {
		return lastModified.applyAsLong(url);
	}
}
