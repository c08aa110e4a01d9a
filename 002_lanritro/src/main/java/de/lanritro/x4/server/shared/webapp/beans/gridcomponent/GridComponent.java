/*
 * Describes a data grid as a JAXB-bound bean. Settings, a wrapped column list and a reload timer
 * are child elements, while the page size and the header, highlight and selection styling are
 * attributes. The styling values are raw strings that, per @Binding, may hold a constant or a
 * binding of the listed property type; nothing here checks them. equals and hashCode cover all
 * twelve fields declared here on top of Component's own state. responseList adds OkList to
 * Component's standard responses.
 */
package de.lanritro.x4.server.shared.webapp.beans.gridcomponent;

import de.lanritro.x4.server.shared.webapp.Binding;
import de.lanritro.x4.server.shared.webapp.beans.Component;
import de.lanritro.x4.server.shared.webapp.beans.ListReloadTimer;
import de.lanritro.x4.server.shared.webapp.beans.PropertyType;
import de.lanritro.x4.server.shared.webapp.beans.ResponseType;
import de.lanritro.x4.server.shared.webapp.beans.gridcomponent.columns.GridColumn;
import de.lanritro.x4.server.shared.webapp.beans.gridcomponent.settings.GridSettings;
import de.lanritro.xsd.api.GenerateXsd;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * With field access, JAXB reads and writes the private fields directly, and every XML name comes
 * from the annotation on its field, so the getters and setters play no part in the mapping.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name=GridComponent.NAME)
@GenerateXsd(name="grid.xsd", xslt={
		"xsd-processing/webappAddColorTypes.xsl",
		"xsd-processing/webappAddFontTypes.xsl",
		"xsd-processing/webappAddMaterialIcons.xsl",
		"xsd-processing/expandWebAppSchemaForContentAssist.xsl",
		"xsd-processing/webappAddRestrictionOnEmptyAttributes.xsl",
		"xsd-processing/createGridSchema.xsl",
		"xsd-processing/webappAddWidthValues.xsl",
})
public class GridComponent extends Component {

	// Used as the root element name, so the constant and the XML tag cannot drift apart.
	public static final String NAME = "GridComponent";
	
	// Optional child element; it stays null when absent, and equals treats two nulls as a match.
	@XmlElement(name="GridSettings")
	private GridSettings settings;

	// Written as GridColumn elements inside a GridColumns wrapper. The list starts empty, so a
	// grid built in code has no null list, but setColumns can still store null, which hashCode and
	// equals both handle.
	@XmlElements(value = {
		@XmlElement(type=GridColumn.class, name="GridColumn"),
	})
	@XmlElementWrapper(name="GridColumns")
	private List<GridColumn> columns = new ArrayList<>();

	// Optional ReloadTimer child element; it stays null when absent.
	@XmlElement(name="ReloadTimer")
	private ListReloadTimer reloadTimer;

	// The enum limits the attribute to 5, 10, 20, 50 or 100; null means the attribute is not
	// written.
	@XmlAttribute(name="itemsPerPage")
	private GridComponentItemsPerPage itemsPerPage;

	// @Binding permits either a constant or a binding of Color type; the raw attribute text is
	// stored either way.
	@XmlAttribute(name="headerBackground")
	@Binding(allowConstants=true, allowedTypes={PropertyType.Color})
	private String headerBackground;

	// Accepts a constant or a String-typed binding.
	@XmlAttribute(name="headerFontFamily")
	@Binding(allowConstants=true, allowedTypes={PropertyType.String})
	private String headerFontFamily;

	@XmlAttribute(name="headerForeground")
	@Binding(allowConstants=true, allowedTypes={PropertyType.Color})
	private String headerForeground;

	@XmlAttribute(name="headerFontWeight")
	@Binding(allowConstants=true, allowedTypes={PropertyType.String})
	private String headerFontWeight;

	@XmlAttribute(name="rowHighlightForeground")
	@Binding(allowConstants=true, allowedTypes={PropertyType.Color})
	private String rowHighlightForeground;

	@XmlAttribute(name="rowHighlightBackground")
	@Binding(allowConstants=true, allowedTypes={PropertyType.Color})
	private String rowHighlightBackground;

	// The selected-row colours follow the same Color rule as the header and highlight colours.
	@XmlAttribute(name="selectedRowForegroundColor")
	@Binding(allowConstants=true, allowedTypes={PropertyType.Color})
	private String selectedRowForegroundColor;

	@XmlAttribute(name="selectedRowBackgroundColor")
	@Binding(allowConstants=true, allowedTypes={PropertyType.Color})
	private String selectedRowBackgroundColor;

	public GridSettings getSettings() {
		return settings;
	}

	public void setSettings(GridSettings settings) {
		this.settings = settings;
	}

	// Returns the live list rather than a copy, so adding columns through it changes this grid's
	// equality and hash.
	public List<GridColumn> getColumns() {
		return columns;
	}

	// Replaces the list reference itself; a null argument is kept and read back as null.
	public void setColumns(List<GridColumn> columns) {
		this.columns = columns;
	}

	public ListReloadTimer getReloadTimer() {
		return reloadTimer;
	}

	public void setReloadTimer(ListReloadTimer reloadTimer) {
		this.reloadTimer = reloadTimer;
	}

	public GridComponentItemsPerPage getItemsPerPage() {
		return itemsPerPage;
	}

	public void setItemsPerPage(GridComponentItemsPerPage itemsPerPage) {
		this.itemsPerPage = itemsPerPage;
	}

	public String getHeaderBackground() {
		return headerBackground;
	}

	public void setHeaderBackground(String headerBackground) {
		this.headerBackground = headerBackground;
	}

	public String getHeaderFontFamily() {
		return headerFontFamily;
	}

	public void setHeaderFontFamily(String headerFontFamily) {
		this.headerFontFamily = headerFontFamily;
	}

	public String getHeaderForeground() {
		return headerForeground;
	}

	public void setHeaderForeground(String headerForeground) {
		this.headerForeground = headerForeground;
	}

	public String getHeaderFontWeight() {
		return headerFontWeight;
	}

	public void setHeaderFontWeight(String headerFontWeight) {
		this.headerFontWeight = headerFontWeight;
	}

	public String getRowHighlightForeground() {
		return rowHighlightForeground;
	}

	public void setRowHighlightForeground(String rowHighlightForeground) {
		this.rowHighlightForeground = rowHighlightForeground;
	}

	public String getRowHighlightBackground() {
		return rowHighlightBackground;
	}

	public void setRowHighlightBackground(String rowHighlightBackground) {
		this.rowHighlightBackground = rowHighlightBackground;
	}

	public String getSelectedRowForegroundColor() {
		return selectedRowForegroundColor;
	}

	public void setSelectedRowForegroundColor(String selectedRowForegroundColor) {
		this.selectedRowForegroundColor = selectedRowForegroundColor;
	}

	public String getSelectedRowBackgroundColor() {
		return selectedRowBackgroundColor;
	}

	public void setSelectedRowBackgroundColor(String selectedRowBackgroundColor) {
		this.selectedRowBackgroundColor = selectedRowBackgroundColor;
	}

	// Folds each field into the result with multiplier 31, starting from Component's hash, and a
	// null field adds 0. With every field here null, the result is super.hashCode() times 31 to
	// the 12th power, with int overflow wrapping silently.
	@Override
	public int hashCode() {
		final int prime = 31;
		// Starting from Component's hash matches equals, which also requires Component's equals to
		// pass first.
		int result = super.hashCode();
		result = prime * result + ((columns == null) ? 0 : columns.hashCode());
		result = prime * result + ((headerBackground == null) ? 0 : headerBackground.hashCode());
		result = prime * result + ((headerFontFamily == null) ? 0 : headerFontFamily.hashCode());
		result = prime * result + ((headerFontWeight == null) ? 0 : headerFontWeight.hashCode());
		result = prime * result + ((headerForeground == null) ? 0 : headerForeground.hashCode());
		// An enum's hash comes from Object's identity hash, so this term is stable within one JVM
		// run but may differ between runs.
		result = prime * result + ((itemsPerPage == null) ? 0 : itemsPerPage.hashCode());
		result = prime * result + ((reloadTimer == null) ? 0 : reloadTimer.hashCode());
		result = prime * result + ((rowHighlightBackground == null) ? 0 : rowHighlightBackground.hashCode());
		result = prime * result + ((rowHighlightForeground == null) ? 0 : rowHighlightForeground.hashCode());
		result = prime * result + ((selectedRowBackgroundColor == null) ? 0 : selectedRowBackgroundColor.hashCode());
		result = prime * result + ((selectedRowForegroundColor == null) ? 0 : selectedRowForegroundColor.hashCode());
		result = prime * result + ((settings == null) ? 0 : settings.hashCode());
		return result;
	}

	// Checks identity, then Component's equals, then the exact class, then each field in the same
	// order as hashCode; the first mismatch returns false.
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Comparing exact classes means a subclass instance never equals a plain GridComponent
		// even when all fields match, which keeps equals symmetric.
		if (getClass() != obj.getClass())
			return false;
		GridComponent other = (GridComponent) obj;
		// Two null lists match, and null against a list does not; non-null lists compare element
		// by element in order through List.equals.
		if (columns == null) {
			if (other.columns != null)
				return false;
		} else if (!columns.equals(other.columns))
			return false;
		if (headerBackground == null) {
			if (other.headerBackground != null)
				return false;
		} else if (!headerBackground.equals(other.headerBackground))
			return false;
		if (headerFontFamily == null) {
			if (other.headerFontFamily != null)
				return false;
		} else if (!headerFontFamily.equals(other.headerFontFamily))
			return false;
		if (headerFontWeight == null) {
			if (other.headerFontWeight != null)
				return false;
		} else if (!headerFontWeight.equals(other.headerFontWeight))
			return false;
		if (headerForeground == null) {
			if (other.headerForeground != null)
				return false;
		} else if (!headerForeground.equals(other.headerForeground))
			return false;
		// Enum constants are singletons, so reference comparison suffices and also counts two
		// nulls as equal.
		if (itemsPerPage != other.itemsPerPage)
			return false;
		if (reloadTimer == null) {
			if (other.reloadTimer != null)
				return false;
		} else if (!reloadTimer.equals(other.reloadTimer))
			return false;
		if (rowHighlightBackground == null) {
			if (other.rowHighlightBackground != null)
				return false;
		} else if (!rowHighlightBackground.equals(other.rowHighlightBackground))
			return false;
		if (rowHighlightForeground == null) {
			if (other.rowHighlightForeground != null)
				return false;
		} else if (!rowHighlightForeground.equals(other.rowHighlightForeground))
			return false;
		if (selectedRowBackgroundColor == null) {
			if (other.selectedRowBackgroundColor != null)
				return false;
		} else if (!selectedRowBackgroundColor.equals(other.selectedRowBackgroundColor))
			return false;
		if (selectedRowForegroundColor == null) {
			if (other.selectedRowForegroundColor != null)
				return false;
		} else if (!selectedRowForegroundColor.equals(other.selectedRowForegroundColor))
			return false;
		if (settings == null) {
			if (other.settings != null)
				return false;
		} else if (!settings.equals(other.settings))
			return false;
		// Reached only when every field matched.
		return true;
	}

	// Builds a new list on each call, copying Component's STANDARD_RESPONSES first and appending
	// OkList last, so callers can change the result without affecting STANDARD_RESPONSES.
	@Override
	public List<ResponseType> responseList() {
		List<ResponseType> response = new ArrayList<>();
		response.addAll(STANDARD_RESPONSES);
		response.add(ResponseType.OkList);
		return response;
	}
}
