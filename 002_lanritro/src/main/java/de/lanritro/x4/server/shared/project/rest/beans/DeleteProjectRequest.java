/*
 * A JAXB-bound request listing repository paths, written as Path elements inside a Paths wrapper.
 */
package de.lanritro.x4.server.shared.project.rest.beans;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

@XmlRootElement(name = "DeleteProjectRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class DeleteProjectRequest {

	/**
	 * The field name differs from the XML names. There is no initializer, so if Paths is absent
	 * the getter returns null instead of an empty list.
	 */
	@XmlElement(name = "Path")
	@XmlElementWrapper(name = "Paths")
	private List<RepositoryPath> deleteWebServiceReferences;

	public List<RepositoryPath> getDeleteWebServiceReferences() {
		return deleteWebServiceReferences;
	}

	public void setDeleteWebServiceReferences(
			List<RepositoryPath> deleteWebServiceReferences) {
		this.deleteWebServiceReferences = deleteWebServiceReferences;
	}
}
