/*
 * A JAXB-bound request that carries the type of the new project and a template id as the elements
 * ProjectType and TemplateId.
 */
package de.lanritro.x4.server.shared.project.rest.beans;

import de.lanritro.x4.core.api.project.beans.ProjectType;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "CreateProjectRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class CreateProjectRequest {

	@XmlElement(name = "ProjectType")
	private ProjectType projectType;

	/**
	 * No required flag is set, so an absent TemplateId element leaves this null.
	 */
	@XmlElement(name = "TemplateId")
	private String templateId;

	public ProjectType getProjectType() {
		return projectType;
	}

	public void setProjectType(ProjectType projectType) {
		this.projectType = projectType;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}
}
