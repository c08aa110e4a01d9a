/*
 * One sort key read from the name and order attributes. Each is exposed as an Optional, because
 * either attribute may be absent.
 */
package de.lanritro.x4.plugins.profiler.api.beans;

import java.util.Optional;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * A field to sort by and its direction.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SortableField {

	/**
	 * Parsed into the SortableFieldName enum.
	 */
	@XmlAttribute(name = "name")
	private SortableFieldName name;

	@XmlAttribute(name = "order")
	private SortOrder order;

	/**
	 * Empty when the name attribute is absent.
	 */
	public Optional<SortableFieldName> getName() {
		return Optional.ofNullable(name);
	}

	/**
	 * Empty when no direction was given.
	 */
	public Optional<SortOrder> getOrder() {
		return Optional.ofNullable(order);
	}
}
