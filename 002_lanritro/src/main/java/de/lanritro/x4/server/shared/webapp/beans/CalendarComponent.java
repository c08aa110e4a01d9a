/*
 * A calendar component whose only responses are the standard ones every component has.
 */
package de.lanritro.x4.server.shared.webapp.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

import java.util.ArrayList;
import java.util.List;

/**
 * A component that shows entries in a calendar.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class CalendarComponent extends Component {

	@Override
	public List<ResponseType> responseList() {
		// Copies into a new ArrayList, so callers may change the returned list without touching
		// the shared, unmodifiable STANDARD_RESPONSES.
		return new ArrayList<>(STANDARD_RESPONSES);
	}
}
