package de.lanritro.x4.plugins.profiler.api.beans;

import java.util.Optional;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * A page of a result: the index of its first entry and the number of entries. Either may be
 * missing from a query.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Paging {

	@XmlAttribute(name = "offset")
	private Integer offset;

	@XmlAttribute(name = "limit")
	private Integer limit;

	public Paging() {
	}

	public Paging(int offset, int limit) {
		this.offset = offset;
		this.limit = limit;
	}

	public Optional<Integer> getOffset() {
		return Optional.ofNullable(offset);
	}

	public Optional<Integer> getLimit() {
		return Optional.ofNullable(limit);
	}
}
