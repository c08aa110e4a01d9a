/*
 * A period is bound to optional From and To elements, each converted by ZonedDateTimeAdapter. The
 * getters wrap the fields in Optional, so an open bound shows as empty.
 */
package de.lanritro.x4.plugins.profiler.api.beans;

import de.lanritro.x4.core.api.jaxb.ZonedDateTimeAdapter;

import java.time.ZonedDateTime;
import java.util.Optional;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * An observation period; either bound may be open.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Period {

	/**
	 * Null when the From element is absent or the constructor was given null.
	 */
	@XmlElement(name = "From")
	@XmlJavaTypeAdapter(ZonedDateTimeAdapter.class)
	private ZonedDateTime from;

	@XmlElement(name = "To")
	@XmlJavaTypeAdapter(ZonedDateTimeAdapter.class)
	private ZonedDateTime to;

	public Period() {
	}

	/**
	 * Either argument may be null to leave that bound open.
	 */
	public Period(ZonedDateTime from, ZonedDateTime to) {
		this.from = from;
		this.to = to;
	}

	/**
	 * Empty when no lower bound was given.
	 */
	public Optional<ZonedDateTime> getFrom() {
		return Optional.ofNullable(from);
	}

	public Optional<ZonedDateTime> getTo() {
		return Optional.ofNullable(to);
	}
}
