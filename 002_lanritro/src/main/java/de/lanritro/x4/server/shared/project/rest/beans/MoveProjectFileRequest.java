/*
 * A JAXB-bound request with root element MoveProjectFileRequest. It adds one Path element to the
 * project and update-reference fields inherited from MoveProjectRequest.
 */
package de.lanritro.x4.server.shared.project.rest.beans;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "MoveProjectFileRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class MoveProjectFileRequest extends MoveProjectRequest {

	@XmlElement(name = "Path")
	private RepositoryPath path;

	public RepositoryPath getPath() {
		return path;
	}

	public void setPath(RepositoryPath path) {
		this.path = path;
	}
}
