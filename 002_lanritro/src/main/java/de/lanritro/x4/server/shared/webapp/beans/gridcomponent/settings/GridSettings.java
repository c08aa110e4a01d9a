/*
 * Maps the GridSettings element, a container of seven optional child elements, one per grid
 * feature, each bound to a field by the element name its class declares. A null field means the
 * child element was absent; a non-null one means it appeared, and for Editing and Multiselect it
 * also carries attribute values. The getters and setters pass the references through unchanged,
 * and equals and hashCode compare all seven fields null-safely.
 */
package de.lanritro.x4.server.shared.webapp.beans.gridcomponent.settings;

import jakarta.xml.bind.annotation.XmlAccessOrder;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorOrder;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = GridSettings.NAME)
@XmlAccessorType(XmlAccessType.FIELD)
@XmlAccessorOrder(XmlAccessOrder.UNDEFINED)
public class GridSettings {
	public static final String NAME = "GridSettings";

	@XmlElement(name = Resize.NAME)
	private Resize resize;

	@XmlElement(name = Reorder.NAME)
	private Reorder reorder;

	@XmlElement(name = ColumnVisibility.NAME)
	private ColumnVisibility columnVisibility;

	@XmlElement(name = Filtering.NAME)
	private Filtering filtering;

	@XmlElement(name = Multiselect.NAME)
	private Multiselect multiselect;

	@XmlElement(name = Editing.NAME)
	private Editing editing;

	/**
	 * The XML name comes from the annotation rather than the field name, so the field can be
	 * called autoSelection while the element stays Autoselection.
	 */
	@XmlElement(name = Autoselection.NAME)
	private Autoselection autoSelection;

	public Resize getResize() {
		return resize;
	}

	public void setResize(final Resize resize) {
		this.resize = resize;
	}

	public Reorder getReorder() {
		return reorder;
	}

	public void setReorder(final Reorder reorder) {
		this.reorder = reorder;
	}

	public ColumnVisibility getColumnVisibility() {
		return columnVisibility;
	}

	public void setColumnVisibility(final ColumnVisibility columnVisibility) {
		this.columnVisibility = columnVisibility;
	}

	public Filtering getFiltering() {
		return filtering;
	}

	public void setFiltering(final Filtering filtering) {
		this.filtering = filtering;
	}

	public Multiselect getMultiselect() {
		return multiselect;
	}

	public void setMultiselect(final Multiselect multiselect) {
		this.multiselect = multiselect;
	}

	public Editing getEditing() {
		return editing;
	}

	public void setEditing(final Editing editing) {
		this.editing = editing;
	}

	public Autoselection getAutoSelection() {
		return autoSelection;
	}

	public void setAutoSelection(final Autoselection autoSelection) {
		this.autoSelection = autoSelection;
	}

	/**
	 * Folds each field's hash into the running result by multiplying by 31, with a null field
	 * adding 0; all seven fields null gives 31 to the seventh power, wrapped in int arithmetic.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((autoSelection == null) ? 0 : autoSelection.hashCode());
		result = prime * result + ((columnVisibility == null) ? 0 : columnVisibility.hashCode());
		result = prime * result + ((editing == null) ? 0 : editing.hashCode());
		result = prime * result + ((filtering == null) ? 0 : filtering.hashCode());
		result = prime * result + ((multiselect == null) ? 0 : multiselect.hashCode());
		result = prime * result + ((reorder == null) ? 0 : reorder.hashCode());
		result = prime * result + ((resize == null) ? 0 : resize.hashCode());
		return result;
	}

	/**
	 * A field that is null on one side must be null on the other. Resize, Reorder,
	 * ColumnVisibility, Filtering and Autoselection define no equals, so for those two settings
	 * match only when they share the same instance or both hold null; Editing and Multiselect
	 * compare by their attribute values.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final GridSettings other = (GridSettings) obj;
		if (autoSelection == null) {
			if (other.autoSelection != null) {
				return false;
			}
		} else if (!autoSelection.equals(other.autoSelection)) {
			return false;
		}
		if (columnVisibility == null) {
			if (other.columnVisibility != null) {
				return false;
			}
		} else if (!columnVisibility.equals(other.columnVisibility)) {
			return false;
		}
		if (editing == null) {
			if (other.editing != null) {
				return false;
			}
		} else if (!editing.equals(other.editing)) {
			return false;
		}
		if (filtering == null) {
			if (other.filtering != null) {
				return false;
			}
		} else if (!filtering.equals(other.filtering)) {
			return false;
		}
		if (multiselect == null) {
			if (other.multiselect != null) {
				return false;
			}
		} else if (!multiselect.equals(other.multiselect)) {
			return false;
		}
		if (reorder == null) {
			if (other.reorder != null) {
				return false;
			}
		} else if (!reorder.equals(other.reorder)) {
			return false;
		}
		if (resize == null) {
			if (other.resize != null) {
				return false;
			}
		} else if (!resize.equals(other.resize)) {
			return false;
		}
		return true;
	}
}
