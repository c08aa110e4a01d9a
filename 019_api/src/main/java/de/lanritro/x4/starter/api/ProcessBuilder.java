/*
 * Chainable builder contract for a core Process: each with* method returns a ProcessBuilder, and
 * build or buildFromUrl yields the Process.
 */
package de.lanritro.x4.starter.api;

import de.lanritro.x4.server.project.ProjectPath;

import java.io.InputStream;
import java.net.URISyntaxException;

public interface ProcessBuilder {
	ProcessBuilder withProcessPath(ProjectPath variablePath);

	ProcessBuilder withInput(InputStream in);

	ProcessBuilder withVariable(String key, InputStream in);

	ProcessBuilder withConstantPlaceholder(String path, String localName);

	de.lanritro.x4.core.api.Process build();
	

	/**
	 * Callers must handle URISyntaxException for a url string that is not a valid URI.
	 */
	de.lanritro.x4.core.api.Process buildFromUrl(String url)	throws URISyntaxException;
}
