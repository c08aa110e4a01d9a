/*
 * Parses a project URL into the repository name, project name and project path that the process
 * and resource builders share as protected fields; only the xstore and x4db schemes are accepted.
 */
package de.lanritro.x4.starter;

import de.lanritro.x4.server.project.ProjectPath;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

public class BaseProjectContentBuilder {
	protected String repositoryName;
	protected String projectName;
	protected ProjectPath path;

	public BaseProjectContentBuilder( String repositoryName, String projectName ) {
		this.repositoryName = repositoryName;
		this.projectName = projectName;
	}

	protected void fillByUrl( String urlString ) throws URISyntaxException {
		URI url = new URI( urlString );

		final String urlPath = StringUtils.removeStart( url.getPath(), "/" );
		if ( "xstore".equals( url.getScheme() ) ) {
			this.projectName = url.getAuthority();
			this.path = new ProjectPath( false, urlPath );
		} else if ( "x4db".equals( url.getScheme() ) ) {
			String[] segments = StringUtils.removeStart( url.getPath(), "/" ).split( "/" );
			int usedSegments = 0;

			// without a host the repository name is the first path segment
			repositoryName = url.getHost() != null ? url.getHost() : segments[usedSegments++];
			projectName = segments[usedSegments++];
			path = new ProjectPath( false, Arrays.copyOfRange( segments, usedSegments, segments.length ) );
		} else {
			throw new URISyntaxException( urlString, "only xstore and x4db urls are supported" );
		}
	}
}
