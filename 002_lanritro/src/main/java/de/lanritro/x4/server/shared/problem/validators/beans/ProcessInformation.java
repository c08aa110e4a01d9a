/*
 * A mutable holder that pairs a repository path with the parsed XML content of a process. Both
 * fields stay null until their setters are called.
 */
package de.lanritro.x4.server.shared.problem.validators.beans;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;

import org.w3c.dom.Document;

public class ProcessInformation {
	
	private RepositoryPath path;
	
	private Document content;

	public RepositoryPath getPath() {
		return path;
	}

	public void setPath(RepositoryPath path) {
		this.path = path;
	}

	public Document getContent() {
		return content;
	}

	public void setContent(Document content) {
		this.content = content;
	}


}
