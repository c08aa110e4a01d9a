/*
 * JAXB root element Processes that carries a list of ProfilingProcess entries and a filterType
 * attribute. Field access means JAXB reads and writes the fields directly rather than going
 * through the getters and setters.
 */
package de.lanritro.x4.core.api.profiling.runtime;

import de.lanritro.x4.core.api.profiling.FilterType;
import de.lanritro.x4.core.api.profiling.ProfilingProcess;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.List;

@XmlRootElement(name = "Processes")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProcessesChangeRequest {

	/**
	 * Each list entry is a repeated Process child element. The field has no initialiser, so it is
	 * null on a new instance until setProcess is called or JAXB fills it.
	 */
	@XmlElement(name = "Process")
	private List<ProfilingProcess> process;

	@XmlAttribute(required = true)
	private FilterType filterType;

	public List<ProfilingProcess> getProcess() {
		return process;
	}

	public void setProcess(List<ProfilingProcess> process) {
		this.process = process;
	}

	public FilterType getFilterType() {
		return filterType;
	}

	public void setFilterType(FilterType filterType) {
		this.filterType = filterType;
	}




}
