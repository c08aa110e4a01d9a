/*
 * Input for the stop-element validators: it carries the parsed workflow document together with the
 * type of the owning project.
 */
package de.lanritro.x4.server.shared.problem.validators.beans;

import de.lanritro.x4.core.api.project.beans.ProjectType;

import org.w3c.dom.Document;

/**
 * StopElementValidator validates BPM & WRF files.
 */
public class StopElementValidationBean {
    /**
     * When this is null, WebAppStopValidator reports nothing. StopElementValidator never reads it.
     */
    private ProjectType projectType;
    private Document document;

    public ProjectType getProjectType() {
        return projectType;
    }

    public void setProjectType(ProjectType projectType) {
        this.projectType = projectType;
    }

    public Document getDocument() {
        return document;
    }

    public void setDocument(Document document) {
        this.document = document;
    }
}
