package de.lanritro.x4.server.shared.template.create;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAnyAttribute;
import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

import org.w3c.dom.Element;

/**
 * Root of Templates.xml, the folder and file templates of a repository. Content other than the
 * Template elements is kept as it is read.
 */
@XmlRootElement(name = "Templates")
@XmlAccessorType(XmlAccessType.FIELD)
public class Templates {

	@XmlElement(name = "Template")
	private List<Template> templates = new ArrayList<>();

	@XmlAnyAttribute
	private Map<QName, String> otherAttributes = new HashMap<>();

	@XmlAnyElement
	private List<Element> content = new ArrayList<>();

	public List<Template> getTemplates() {
		return templates;
	}
}
