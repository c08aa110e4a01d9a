package de.lanritro.x4.plugins.profiler.api.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

/**
 * Selects the executions of the processes whose path matches this pattern.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ProcessFilterByPath extends ProcessFilter {

	@XmlElement(name = "ProcessPath")
	private String processPath;

	public String getProcessPath() {
		return processPath;
	}

	public void setProcessPath(String processPath) {
		this.processPath = processPath;
	}
}
