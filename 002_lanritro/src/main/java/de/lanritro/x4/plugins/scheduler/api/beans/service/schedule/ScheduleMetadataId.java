/*
 * A schedule's id, repository name and project name, written as the child elements Id,
 * RepositoryName and ProjectName rather than as attributes. It has only setters, so it is filled
 * in and then serialized. Fields left null produce no element.
 */
package de.lanritro.x4.plugins.scheduler.api.beans.service.schedule;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.UUID;

/**
 * Where a schedule lives and the id to ask for it by.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ScheduleMetadataId {

    @XmlElement(name = "Id")
    private UUID id;

    @XmlElement(name = "RepositoryName")
    private String repositoryName;

    @XmlElement(name = "ProjectName")
    private String projectName;

    public void setId(final UUID id) {
        this.id = id;
    }

    public void setRepositoryName(final String repositoryName) {
        this.repositoryName = repositoryName;
    }

    public void setProjectName(final String projectName) {
        this.projectName = projectName;
    }
}
