/*
 * Builds a ProjectResource that reads one project path through the ProjectExplorer given at
 * construction; the path comes from withPath or from a URL parsed in buildFromUrl.
 */
package de.lanritro.x4.starter;

import de.lanritro.x4.core.api.ProjectResource;
import de.lanritro.x4.server.exceptions.ProjectException;
import de.lanritro.x4.server.project.ProjectExplorer;
import de.lanritro.x4.server.project.ProjectPath;
import de.lanritro.x4.starter.api.ResourceBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;

public class ProjectResourceBuilder extends BaseProjectContentBuilder implements ResourceBuilder {

	private ProjectExplorer projectExplorer;

	public ProjectResourceBuilder( String repositoryName, String projectName, ProjectExplorer projectExplorer ) {
		super( repositoryName, projectName );

		this.projectExplorer = projectExplorer;
	}

	@Override
	public ResourceBuilder withPath( ProjectPath processPath ) {
		this.path = processPath;
		return this;
	}

	@Override
	public ProjectResource build() {
		// Nothing is read here. Each read call opens a fresh stream for the builder's current
		// path, and the getters also read the builder's fields at call time.
		return new ProjectResource() {

			@Override
			public InputStream read() throws IOException {
				try {
					return projectExplorer.read( path );
				} catch ( ProjectException e ) {
					// Wraps ProjectException so callers see only IOException, keeping its message
					// and cause.
					throw new IOException( e.getMessage(), e );
				}
			}

			@Override
			public String getRepository() {
				return repositoryName;
			}

			@Override
			public String getProject() {
				return projectName;
			}

			@Override
			public ProjectPath getPath() {
				return path;
			}
		};
	}

	@Override
	public ProjectResource buildFromUrl( String urlString ) throws URISyntaxException {
		fillByUrl( urlString );
		return this.build();
	}

}
