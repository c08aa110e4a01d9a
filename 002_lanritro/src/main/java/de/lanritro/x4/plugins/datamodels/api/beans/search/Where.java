/*
 * Condition part of a search, holding a single filter element, a group under an And or Or element,
 * or both. Any element whose tag matches a FilterOperation becomes the filter through
 * FilterXmlAdapter, which yields null for other tags. equals and hashCode delegate to Filter and
 * FilterGroup.
 */
package de.lanritro.x4.plugins.datamodels.api.beans.search;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
public class Where {
	@XmlAnyElement
	@XmlJavaTypeAdapter(Filter.FilterXmlAdapter.class)
	private Filter filter;
	/**
	 * The tag chooses the subclass: <And> reads as FilterGroup.And and <Or> as FilterGroup.Or, and
	 * the subclass picks the tag on write.
	 */
	@XmlElements({
		@XmlElement(name = "And", type = FilterGroup.And.class),
		@XmlElement(name = "Or", type = FilterGroup.Or.class)
	})
	private FilterGroup filterGroup;
	
	/**
	 * True if either field is set; nothing here stops both from being set together.
	 */
	public boolean hasAnyFilter() {
		return filter != null || filterGroup != null;
	}

	public Filter getFilter() {
		return filter;
	}

	public Where setFilter(Filter filter) {
		this.filter = filter;
		return this;
	}

	public FilterGroup getFilterGroup() {
		return filterGroup;
	}

	public Where setFilterGroup(FilterGroup filterGroup) {
		this.filterGroup = filterGroup;
		return this;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Null fields count as 0, so a Where with neither set hashes to 31 * (31 * 1 + 0) + 0 =
		// 961.
		result = prime * result + ((filter == null) ? 0 : filter.hashCode());
		result = prime * result + ((filterGroup == null) ? 0 : filterGroup.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Where other = (Where) obj;
		if (filter == null) {
			if (other.filter != null)
				return false;
		} else if (!filter.equals(other.filter))
			return false;
		if (filterGroup == null) {
			if (other.filterGroup != null)
				return false;
		} else if (!filterGroup.equals(other.filterGroup))
			return false;
		return true;
	}
}
