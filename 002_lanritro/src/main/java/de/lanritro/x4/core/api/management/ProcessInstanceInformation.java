/*
 * JAXB bean describing one running process instance; with field access all five fields are
 * marshalled even though only the id has a getter.
 */
package de.lanritro.x4.core.api.management;

import java.util.Date;
import java.util.UUID;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class ProcessInstanceInformation {

	private UUID id;
	private String repository;
	private String project;
	private String processPath;
	private Date startedAt;

	/**
	 * Required by JAXB for unmarshalling; instances made this way start with every field null.
	 */
	public ProcessInstanceInformation() {
	}

	public ProcessInstanceInformation(UUID id, String repository, String project, String processPath, Date startedAt) {
		this.id = id;
		this.repository = repository;
		this.project = project;
		this.processPath = processPath;
		this.startedAt = startedAt;
	}

	public UUID getId() {
		return id;
	}
}
