/*
 * Holds one string setting, infoBannerProcess, as a JAXB attribute bound by field access, with
 * plain accessors and value-based equals and hashCode.
 */
package de.lanritro.x4.server.shared.webapp.beans.configuration.notifications;

import de.lanritro.x4.core.api.refactoring.RequiresRefactoring;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Notifications")
public class Notifications {

	/**
	 * The path prefix in the annotation is not applied here; the getter returns the stored string
	 * unchanged.
	 */
	@XmlAttribute
    @RequiresRefactoring(prefix = "Services/Processes/")
	private String infoBannerProcess;

	public String getInfoBannerProcess() {
		return infoBannerProcess;
	}

	public void setInfoBannerProcess(String infoBannerProcess) {
		this.infoBannerProcess = infoBannerProcess;
	}

	/**
	 * Uses the same 31-based scheme as the other beans; with one field the result is 31 * 1 +
	 * hash, so a null value gives exactly 31.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((infoBannerProcess == null) ? 0 : infoBannerProcess.hashCode());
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
		Notifications other = (Notifications) obj;
		if (infoBannerProcess == null) {
			if (other.infoBannerProcess != null)
				return false;
		} else if (!infoBannerProcess.equals(other.infoBannerProcess))
			return false;
		return true;
	}

}
