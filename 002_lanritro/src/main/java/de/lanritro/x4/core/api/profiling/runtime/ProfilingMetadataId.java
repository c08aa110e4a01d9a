/*
 * Profiling element that names one profiling configuration by id, repository and project, all as
 * attributes. Only setters exist, since it is built to be written out, and any field left null is
 * omitted from the XML.
 */
package de.lanritro.x4.core.api.profiling.runtime;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.UUID;

/**
 * The id of a profiling configuration with the project and repository it belongs to.
 */
@XmlRootElement(name = "Profiling")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProfilingMetadataId {

	@XmlAttribute
	private UUID id;

	@XmlAttribute
	private String repositoryName;

	@XmlAttribute
	private String projectName;

	public void setId(UUID id) {
		this.id = id;
	}

	public void setRepositoryName(String repositoryName) {
		this.repositoryName = repositoryName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
}
