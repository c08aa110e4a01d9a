/*
 * A JAXB-bound response listing repository paths, written as repeated RepositoryPath elements
 * directly under the root with no wrapper element.
 */
package de.lanritro.x4.server.shared.project.rest.beans;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "GetFindInFilesResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class GetFindInFilesResponse {

	/**
	 * Starts as an empty list, while the constructor and setter store the given reference as is.
	 */
	@XmlElement(name = "RepositoryPath")
	private List<RepositoryPath> paths = new ArrayList<>();

	public GetFindInFilesResponse() {
	}

	public GetFindInFilesResponse(List<RepositoryPath> paths) {
		this.paths = paths;
	}

	public List<RepositoryPath> getPaths() {
		return paths;
	}

	public void setPaths(List<RepositoryPath> paths) {
		this.paths = paths;
	}

}
