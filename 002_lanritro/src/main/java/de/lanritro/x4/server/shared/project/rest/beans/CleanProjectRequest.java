/*
 * A JAXB-bound request that names a project and the repository paths it covers. Field access means
 * the field annotations drive the XML mapping.
 */
package de.lanritro.x4.server.shared.project.rest.beans;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "CleanProjectRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class CleanProjectRequest {

	@XmlElement(name = "Project")
	private String project;

	/**
	 * Paths are written as Path elements inside a Paths wrapper. The initializer gives an empty
	 * list after no-arg construction. The second constructor and the setter store whatever list
	 * reference they are given, including null.
	 */
	@XmlElement(name = "Path")
	@XmlElementWrapper(name = "Paths")
	private List<RepositoryPath> paths = new ArrayList<>();

	public CleanProjectRequest() {
	}

	public CleanProjectRequest(String project, List<RepositoryPath> paths) {
		this.project = project;
		this.paths = paths;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}

	public List<RepositoryPath> getPaths() {
		return paths;
	}

	public void setPaths(List<RepositoryPath> paths) {
		this.paths = paths;
	}
}
