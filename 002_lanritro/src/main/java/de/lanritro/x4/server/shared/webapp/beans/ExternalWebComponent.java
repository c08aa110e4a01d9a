/*
 * A component for an external web page that answers only with the standard responses.
 */
package de.lanritro.x4.server.shared.webapp.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

import java.util.ArrayList;
import java.util.List;

/**
 * A component that shows an external web page.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ExternalWebComponent extends Component {

	@Override
	public List<ResponseType> responseList() {
		// A fresh ArrayList is returned each call because STANDARD_RESPONSES is a singleton list
		// that cannot be changed.
		return new ArrayList<>(STANDARD_RESPONSES);
	}
}
