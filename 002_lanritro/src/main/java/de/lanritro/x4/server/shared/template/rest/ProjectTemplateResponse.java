/*
 * JAXB response body ProjectTemplateResponse that carries a list of project template index entries
 * as repeated ProjectTemplateIndex elements. It can be filled either by the no-argument
 * constructor plus setter, as JAXB does, or by the list constructor.
 */
package de.lanritro.x4.server.shared.template.rest;

import de.lanritro.x4.server.shared.template.model.ProjectTemplateIndex;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

@XmlRootElement(name = "ProjectTemplateResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProjectTemplateResponse {
    /**
     * No initializer, so after the no-argument constructor the list stays null until set.
     */
    @XmlElement(name = "ProjectTemplateIndex")
    private List<ProjectTemplateIndex> projectTemplateIndex;

    public ProjectTemplateResponse() {
    }

    public ProjectTemplateResponse(List<ProjectTemplateIndex> projectTemplateIndex) {
        this.projectTemplateIndex = projectTemplateIndex;
    }

	public List<ProjectTemplateIndex> getProjectTemplateIndex() {
		return projectTemplateIndex;
	}

	public void setProjectTemplateIndex(List<ProjectTemplateIndex> projectTemplateIndex) {
		this.projectTemplateIndex = projectTemplateIndex;
	}
    
    
    
}
