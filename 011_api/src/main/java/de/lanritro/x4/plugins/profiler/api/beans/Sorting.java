package de.lanritro.x4.plugins.profiler.api.beans;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

/**
 * The fields to sort by; the first is the primary key.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Sorting {

	@XmlElement(name = "Field")
	private List<SortableField> sortableFields = new ArrayList<>();

	public List<SortableField> getSortableFields() {
		return sortableFields;
	}
}
