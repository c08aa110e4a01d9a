/*
 * Describes a list component as an XML-bound bean: JAXB reads and writes its fields directly,
 * storing colours, layout, page size and text overflow as attributes and the columns and reload
 * timer as child elements. Columns sit inside a Columns wrapper, and entries of both column kinds
 * share one list in document order. Equality and hashing extend the inherited Component versions
 * with every field declared here, and responseList reports the standard responses plus OkList.
 */
package de.lanritro.x4.server.shared.webapp.beans;

import de.lanritro.x4.core.api.defaults.WithDefaultEnum;
import de.lanritro.x4.core.api.defaults.WithDefaultInteger;
import de.lanritro.x4.server.shared.webapp.Binding;
import de.lanritro.x4.server.shared.webapp.beans.forms.TextOverflow;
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
import java.util.Objects;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = ListComponent.NAME)
@GenerateXsd(
		name = "list.xsd", 
		xslt = { 
				"xsd-processing/webappAddColorTypes.xsl", 
				"xsd-processing/webappAddFontTypes.xsl",
				"xsd-processing/webappAddMaterialIcons.xsl",
				"xsd-processing/expandWebAppSchemaForContentAssist.xsl",
				"xsd-processing/webappAddRestrictionOnEmptyAttributes.xsl", 
				"xsd-processing/createListSchema.xsl", 
				"xsd-processing/webappAddWidthValues.xsl" }
)
public class ListComponent extends Component {
	public static final String NAME = "ListComponent";

	// Carries @Binding with allowedTypes Color and allowConstants set; the same markers appear on
	// both row colours below.
	@Binding(allowConstants = true, allowedTypes = PropertyType.Color)
	@XmlAttribute(name = "borderColor")
	private String borderColor;

	// The default names the constant fixed, but nothing here assigns the field, so it stays null
	// when the attribute is absent.
	@XmlAttribute
	@WithDefaultEnum(type = ListComponentLayoutType.class, value = "fixed")
	private ListComponentLayoutType layout;
	
	@Binding(allowConstants = true, allowedTypes = PropertyType.Color)
	@XmlAttribute
	private String rowBackground;

	@Binding(allowConstants = true, allowedTypes = PropertyType.Color)
	@XmlAttribute
	private String rowForeground;

	// Boxed so an absent attribute stays null rather than 0; the annotation records 50, and no
	// range is checked here, so zero or negative values are stored as given.
	@XmlAttribute
	@WithDefaultInteger(50)
	private Integer pageSize;
	
	// On reading, the element name picks the subtype, Column for ListValueColumn and ImageColumn
	// for ListImageColumn; on writing, each entry's class picks the element name.
	@XmlElements({
		@XmlElement(name = "Column", type = ListValueColumn.class),		
		@XmlElement(name = "ImageColumn", type = ListImageColumn.class)
	})
	@XmlElementWrapper(name = "Columns")
	private List<ListColumn> columns = new ArrayList<>();
	
	@XmlElement(name = "ReloadTimer")
	private ListReloadTimer reloadTimer;
	
	@XmlAttribute
	private TextOverflow textOverflow;
	
	public String getBorderColor() {
		return borderColor;
	}
	public void setBorderColor(String borderColor) {
		this.borderColor = borderColor;
	}
	// Returns the stored list, not a copy, so callers that add or remove columns change this
	// component directly.
	public List<ListColumn> getColumns() {
		return columns;
	}
	public void setColumns(List<ListColumn> columns) {
		this.columns = columns;
	}
	public String getRowBackground() {
		return rowBackground;
	}
	public void setRowBackground(String rowColor) {
		this.rowBackground = rowColor;
	}
	public String getRowForeground() {
		return rowForeground;
	}
	public void setRowForeground(String rowForeground) {
		this.rowForeground = rowForeground;
	}
	public Integer getPageSize() {
		return pageSize;
	}
	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
	public ListReloadTimer getReloadTimer() {
		return reloadTimer;
	}
	public void setReloadTimer(ListReloadTimer reloadTimer) {
		this.reloadTimer = reloadTimer;
	}
	public ListComponentLayoutType getLayout() {
		return layout;
	}
	public void setLayout(ListComponentLayoutType layout) {
		this.layout = layout;
	}
	
    public TextOverflow getTextOverflow() {
		return textOverflow;
	}
	public void setTextOverflow(TextOverflow textOverflow) {
		this.textOverflow = textOverflow;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Mixes the inherited hash with the fields here; columns hash by content and order, so
		// reordering two columns changes the result.
		result = prime * result + Objects.hash(borderColor, columns, layout, pageSize, reloadTimer, rowBackground,
				rowForeground, textOverflow);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// The inherited comparison runs before the instanceof test, and a false there ends the
		// check; the enum fields below are compared with ==.
		if (!super.equals(obj))
			return false;
		if (!(obj instanceof ListComponent))
			return false;
		ListComponent other = (ListComponent) obj;
		return Objects.equals(borderColor, other.borderColor) && Objects.equals(columns, other.columns)
				&& layout == other.layout && Objects.equals(pageSize, other.pageSize)
				&& Objects.equals(reloadTimer, other.reloadTimer) && Objects.equals(rowBackground, other.rowBackground)
				&& Objects.equals(rowForeground, other.rowForeground) && textOverflow == other.textOverflow;
	}
	
	@Override
	public List<ResponseType> responseList() {
		// Builds a new list on each call, standard responses first and OkList last, so callers may
		// change the result without touching STANDARD_RESPONSES.
		List<ResponseType> response = new ArrayList<ResponseType>();
		response.addAll(STANDARD_RESPONSES);
		response.add(ResponseType.OkList);
		return response;
	}

}
