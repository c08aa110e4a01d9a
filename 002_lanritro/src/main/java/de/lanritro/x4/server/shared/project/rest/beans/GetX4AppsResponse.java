/*
 * A JAXB-bound response that lists X4App entries as repeated X4App elements under the root. The
 * list starts empty, and the constructor and setter replace it with the given reference.
 */
package de.lanritro.x4.server.shared.project.rest.beans;

import de.lanritro.x4.server.shared.x4app.X4App;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "GetX4AppsResponse")
@XmlAccessorType(XmlAccessType.FIELD)
public class GetX4AppsResponse {

	@XmlElement(name = "X4App")
	private List<X4App> x4Apps = new ArrayList<>();

	public GetX4AppsResponse() {
	}

	public GetX4AppsResponse(List<X4App> x4Apps) {
		this.x4Apps = x4Apps;
	}

	public List<X4App> getX4Apps() {
		return x4Apps;
	}

	public void setX4Apps(List<X4App> x4Apps) {
		this.x4Apps = x4Apps;
	}
}
