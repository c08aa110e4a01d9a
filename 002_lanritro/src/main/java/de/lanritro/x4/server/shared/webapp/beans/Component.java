package de.lanritro.x4.server.shared.webapp.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

import java.util.Collections;
import java.util.List;

/**
 * Base of the components of a web app. Each component names the responses it may answer
 * with; every component may answer with the standard responses.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public abstract class Component {

	public static final List<ResponseType> STANDARD_RESPONSES = Collections.singletonList(ResponseType.Error);

	public abstract List<ResponseType> responseList();

	@Override
	public int hashCode() {
		return getClass().hashCode();
	}

	/**
	 * Subclasses compare their own fields after this; here only the class has to match.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj != null && getClass() == obj.getClass();
	}
}
