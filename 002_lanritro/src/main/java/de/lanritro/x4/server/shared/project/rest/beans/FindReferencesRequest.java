/*
 * A JAXB-bound request that names a repository path and whether used or unused references are
 * wanted.
 */
package de.lanritro.x4.server.shared.project.rest.beans;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "FindReferencesRequest")
@XmlAccessorType(XmlAccessType.FIELD)
public class FindReferencesRequest {

	@XmlElement(name = "Path")
	private RepositoryPath path;

	public enum ReferenceType {
		USED,
		UNUSED
	}
	/**
	 * Because of the field initializer, a request without a Type element keeps USED after JAXB's
	 * no-arg construction.
	 */
	@XmlElement(name = "Type",  required = false)
	private ReferenceType type = ReferenceType.USED;

	public RepositoryPath getPath() {
		return path;
	}

	public void setPath(RepositoryPath path) {
		this.path = path;
	}


	public ReferenceType getType() {
		return type;
	}

	public void setType(ReferenceType type) {
		this.type = type;
	}

}
