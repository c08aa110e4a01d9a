/*
 * JAXB root element Processes holding only a filterType attribute, bound by field access. It
 * shares its root name with the request classes, so the class handed to the JAXB context decides
 * how a Processes document is read.
 */
package de.lanritro.x4.core.api.profiling.runtime;

import de.lanritro.x4.core.api.profiling.FilterType;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Processes")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProcessesFilterTypeResponse {

	@XmlAttribute(required = true)
	private FilterType filterType;

	public FilterType getFilterType() {
		return filterType;
	}

	public void setFilterType(FilterType filterType) {
		this.filterType = filterType;
	}

}
