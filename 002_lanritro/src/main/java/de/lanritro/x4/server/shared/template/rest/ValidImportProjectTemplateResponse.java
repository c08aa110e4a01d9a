/*
 * JAXB response ValidImportProjectTemplate that reports two checks for one template index offered
 * for import: whether its GUID is valid and whether a template with that GUID already exists. The
 * index itself travels alongside the two flags.
 */
package de.lanritro.x4.server.shared.template.rest;

import de.lanritro.x4.server.shared.template.model.ProjectTemplateIndex;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ValidImportProjectTemplate")
@XmlAccessorType(XmlAccessType.FIELD)
public class ValidImportProjectTemplateResponse {

	// whether the GUID in the index is valid
	private boolean validGUID;

	// whether a template with this GUID is already present
	private boolean presentTemplate;

	// the provided template index
	private ProjectTemplateIndex templateIndex;

	/**
	 * Needed by JAXB; both flags start false and the index starts null.
	 */
	public ValidImportProjectTemplateResponse() {
	}

	/**
	 * Takes the flags in field order, validity first and then presence; swapping the two arguments
	 * still compiles but inverts the report.
	 */
	public ValidImportProjectTemplateResponse(boolean isvalidGUID, boolean ispresentTemplate,
			ProjectTemplateIndex templateIndex) {
		this.validGUID = isvalidGUID;
		this.presentTemplate = ispresentTemplate;
		this.templateIndex = templateIndex;
	}

	public boolean isValidGUID() {
		return validGUID;
	}

	public void setValidGUID(boolean validGUID) {
		this.validGUID = validGUID;
	}

	public boolean isPresentTemplate() {
		return presentTemplate;
	}

	public void setPresentTemplate(boolean presentTemplate) {
		this.presentTemplate = presentTemplate;
	}

	public ProjectTemplateIndex getTemplateIndex() {
		return templateIndex;
	}

	public void setTemplateIndex(ProjectTemplateIndex templateIndex) {
		this.templateIndex = templateIndex;
	}

}
