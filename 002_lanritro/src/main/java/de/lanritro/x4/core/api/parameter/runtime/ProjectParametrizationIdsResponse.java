/*
 * Response body that lists project parametrizations, each as a ProjectParametrization element with
 * its id, project name and workspace as attributes. JAXB needs the no-argument constructor. The
 * other constructor keeps the given list itself, so later changes to that list show in the
 * response. The nested entries have only setters, because they are filled in and then written out.
 */
package de.lanritro.x4.core.api.parameter.runtime;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The ids of all project parametrizations, with their project and workspace.
 */
@XmlRootElement(name = "ProjectParametrizations")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProjectParametrizationIdsResponse {

	@XmlElement(name = "ProjectParametrization")
	private List<ProjectParametrizationId> projectParametrizations = new ArrayList<>();

	public ProjectParametrizationIdsResponse() {
	}

	public ProjectParametrizationIdsResponse(List<ProjectParametrizationId> projectParametrizations) {
		this.projectParametrizations = projectParametrizations;
	}

	@XmlAccessorType(XmlAccessType.FIELD)
	public static class ProjectParametrizationId {

		@XmlAttribute
		private UUID id;

		@XmlAttribute
		private String projectName;

		@XmlAttribute
		private String workspace;

		public void setId(UUID id) {
			this.id = id;
		}

		public void setProjectName(String projectName) {
			this.projectName = projectName;
		}

		public void setWorkspace(String workspace) {
			this.workspace = workspace;
		}
	}
}
