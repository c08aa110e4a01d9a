package de.lanritro.x4.server.shared.template.create;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAnyAttribute;
import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.XmlAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * A folder or file template, known by its id. Its other attributes and content are kept as they are
 * read.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Template {

	@XmlAttribute
	private String id;

	@XmlAnyAttribute
	private Map<QName, String> otherAttributes = new HashMap<>();

	@XmlAnyElement
	private List<Element> content = new ArrayList<>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
