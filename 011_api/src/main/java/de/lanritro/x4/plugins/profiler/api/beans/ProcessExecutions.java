/*
 * Written as a ProcessExecutions root holding the Paging that produced the page, followed by one
 * ProcessInformation element per execution.
 */
package de.lanritro.x4.plugins.profiler.api.beans;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * One page of process executions.
 */
@XmlRootElement(name = "ProcessExecutions")
@XmlAccessorType(XmlAccessType.FIELD)
public class ProcessExecutions {

	/**
	 * There is no getter; this is set only so the page's offset and limit appear in the written
	 * XML.
	 */
	@XmlElement(name = "Paging")
	private Paging paginate;

	/**
	 * Starts empty; the setter replaces the whole list rather than adding to it.
	 */
	@XmlElement(name = "ProcessInformation")
	private List<ProcessInformation> processExectutions = new ArrayList<>();

	public List<ProcessInformation> getProcessExectutions() {
		return processExectutions;
	}

	public void setProcessExectutions(List<ProcessInformation> processExectutions) {
		this.processExectutions = processExectutions;
	}

	public void setPaginate(Paging paginate) {
		this.paginate = paginate;
	}
}
