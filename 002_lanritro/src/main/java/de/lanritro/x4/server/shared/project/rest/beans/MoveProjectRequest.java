/*
 * A JAXB-bound request that names a project and whether references should be updated when it
 * moves.
 */
package de.lanritro.x4.server.shared.project.rest.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "MoveProjectRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class MoveProjectRequest {

	@XmlElement(name = "Project")
	private String project;

	/**
	 * As a primitive boolean this is false when the UpdateReferences element is absent, never
	 * null.
	 */
	@XmlElement(name = "UpdateReferences")
	private boolean updateReferences;

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public boolean isUpdateReferences() {
		return updateReferences;
	}

	public void setUpdateReferences(boolean updateReferences) {
		this.updateReferences = updateReferences;
	}
}
