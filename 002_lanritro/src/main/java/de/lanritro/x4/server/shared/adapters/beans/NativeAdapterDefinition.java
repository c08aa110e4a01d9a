package de.lanritro.x4.server.shared.adapters.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Root of a native adapter definition file (.nad): the adapter's properties, each element naming
 * its property type. Other content is kept as it is read.
 */
@XmlRootElement(name="NativeAdapterDefinition")
@XmlAccessorType(XmlAccessType.FIELD)
public class NativeAdapterDefinition {

	@XmlElementRef
	private List<Property<?>> properties = new ArrayList<>();

	@XmlAnyElement
	private List<Element> content = new ArrayList<>();
}
