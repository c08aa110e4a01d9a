/*
 * Chainable builder for a ProjectResource: withPath returns a ResourceBuilder, and the resource
 * comes from build or from a url string.
 */
package de.lanritro.x4.starter.api;

import de.lanritro.x4.core.api.ProjectResource;
import de.lanritro.x4.server.project.ProjectPath;

import java.net.URISyntaxException;

public interface ResourceBuilder {
	
	ResourceBuilder withPath(ProjectPath resourcePath);

	ProjectResource build();
	
	ProjectResource buildFromUrl(String url) throws URISyntaxException;
}
