/*
 * JAXB root element Profilings that wraps a list of ProfilingMetadataId entries, each written as a
 * Profiling child element.
 */
package de.lanritro.x4.core.api.profiling.runtime;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "Profilings")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProfilingsResponse {

	public ProfilingsResponse() {

	}

	@XmlElement(name = "Profiling")
	private List<ProfilingMetadataId> profiling = new ArrayList<ProfilingMetadataId>();

	/**
	 * Copies the entries into the field's own list rather than keeping the caller's list. Passing
	 * null throws from addAll.
	 */
	public ProfilingsResponse(List<ProfilingMetadataId> profiling) {
		this.profiling.addAll(profiling);
	}

	/**
	 * The accessor is named getProfilings while the field is profiling. Under field access the XML
	 * name comes from the XmlElement annotation, not from this method.
	 */
	public List<ProfilingMetadataId> getProfilings() {
		return profiling;
	}

	public void setProfilings(List<ProfilingMetadataId> profiling) {
		this.profiling = profiling;
	}

}
