/*
 * Component action that names a call by identifier. It may carry a translatable, bindable external
 * link together with the target in which that link opens. The identifier is required in XML, and
 * the target defaults to blank by annotation. equals and hashCode extend the superclass versions
 * with these three fields.
 */
package de.lanritro.x4.server.shared.webapp.beans.forms;

import de.lanritro.x4.core.api.defaults.WithDefaultEnum;
import de.lanritro.x4.server.shared.webapp.Binding;
import de.lanritro.x4.server.shared.webapp.Translatable;
import de.lanritro.x4.server.shared.webapp.beans.ComponentAction;
import de.lanritro.x4.server.shared.webapp.beans.ExternalLinkTarget;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Objects;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = CustomControlAction.NAME)
public class CustomControlAction extends ComponentAction {

	/**
	 * The XML type name is APIAction, not the class name, so XML documents refer to this type
	 * under that name.
	 */
	public static final String NAME = "APIAction";

	/**
	 * Stored as callId in Java but read from and written to the required XML attribute called
	 * name.
	 */
	@XmlAttribute(name = "name", required = true)
	private String callId;

	@Translatable
	@Binding
	@XmlAttribute
	private String externalLink;

	@XmlAttribute
	@WithDefaultEnum(type = ExternalLinkTarget.class, value = "blank")
	private ExternalLinkTarget externalLinkTarget;

	public String getCallId() {
		return callId;
	}

	public void setCallId(String callId) {
		this.callId = callId;
	}

	public String getExternalLink() {
		return externalLink;
	}

	public void setExternalLink(String externalLink) {
		this.externalLink = externalLink;
	}

	public ExternalLinkTarget getExternalLinkTarget() {
		return externalLinkTarget;
	}

	public void setExternalLinkTarget(ExternalLinkTarget externalLinkTarget) {
		this.externalLinkTarget = externalLinkTarget;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// The superclass hash is folded in first, so inherited state also affects the result.
		result = prime * result + Objects.hash(callId, externalLink, externalLinkTarget);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (!super.equals(obj)) return false;
		if (getClass() != obj.getClass()) return false;
		CustomControlAction other = (CustomControlAction) obj;
		return Objects.equals(callId, other.callId) && Objects.equals(externalLink, other.externalLink) && externalLinkTarget == other.externalLinkTarget;
	}
}
