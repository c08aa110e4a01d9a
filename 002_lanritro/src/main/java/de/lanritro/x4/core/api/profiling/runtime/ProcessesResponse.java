/*
 * JAXB root element Processes that returns a filterType attribute plus a list of ProfilingProcess
 * entries. The list can be seeded by the constructor or swapped in whole with setProcess.
 */
package de.lanritro.x4.core.api.profiling.runtime;

import de.lanritro.x4.core.api.profiling.FilterType;
import de.lanritro.x4.core.api.profiling.ProfilingProcess;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlRootElement(name = "Processes")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProcessesResponse {

	@XmlAttribute(required = true)
	private FilterType filterType;

	/**
	 * The field has no XmlElement annotation, so under field access JAXB names each entry after
	 * the field (process). It starts as an empty list, so getProcess never returns null unless
	 * setProcess passes null.
	 */
	private List<ProfilingProcess> process = new ArrayList<ProfilingProcess>();

	public List<ProfilingProcess> getProcess() {
		return process;
	}

	public ProcessesResponse() {

	}

	public ProcessesResponse(List<ProfilingProcess> process) {
		// Copies the given elements into this object's own list, so later changes to the caller's
		// list do not show here. A null argument fails in addAll.
		this.process.addAll(process);
	}

	/**
	 * Unlike the constructor, this stores the caller's list itself, so both sides share later
	 * changes.
	 */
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
