package de.lanritro.x4.server.shared.webapp.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

import java.util.ArrayList;
import java.util.List;

/**
 * A reference to a component defined in another file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ComponentReference extends Component {

	@Override
	public List<ResponseType> responseList() {
		return new ArrayList<>(STANDARD_RESPONSES);
	}
}
