package de.lanritro.x4.auth.keycloak.bean.service;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

import java.util.List;

/**
 * One entry of a Keycloak attribute map in XML: a name and its values.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ListElement {

	private String name;
	private List<String> values;

	public ListElement() {
	}

	public ListElement(String name, List<String> values) {
		this.name = name;
		this.values = values;
	}

	public String getName() {
		return name;
	}

	public List<String> getValues() {
		return values;
	}
}
