/*
 * One comparison in a search condition, written as an element whose tag is the operation, such as
 * <Equals>, with the PropertyValue as its one child. The nested adapter accepts only tags equal to
 * some FilterOperation's elementName; for any other tag, unmarshal returns null. equals and
 * hashCode cover both the operation and the value, so equal filters collapse in hash-based
 * collections.
 */
package de.lanritro.x4.plugins.datamodels.api.beans.search;

import de.lanritro.x4.plugins.datamodels.api.beans.common.GenericEntityXmlAdapter;
import de.lanritro.x4.plugins.datamodels.api.beans.common.PropertyValue;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.stream.Stream;

@XmlAccessorType(XmlAccessType.FIELD)
public class Filter {
	@XmlAnyElement
	@XmlJavaTypeAdapter(PropertyValue.PropertyValueXmlAdapter.class)
	private PropertyValue propertyValue;
	/**
	 * Transient because the operation is encoded as the element tag by FilterXmlAdapter.
	 */
	@XmlTransient
	private FilterOperation filterOpearation;
	
	
	
	public PropertyValue getPropertyValue() {
		return propertyValue;
	}
	/**
	 * Setters return this so a filter can be built in one chained expression.
	 */
	public Filter setPropertyValue(PropertyValue propertyValue) {
		this.propertyValue = propertyValue;
		return this;
	}
	public FilterOperation getFilterOperation() {
		return filterOpearation;
	}
	public Filter setFilterOperation(FilterOperation filterOpearation) {
		this.filterOpearation = filterOpearation;
		return this;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((filterOpearation == null) ? 0 : filterOpearation.hashCode());
		result = prime * result + ((propertyValue == null) ? 0 : propertyValue.hashCode());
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
		Filter other = (Filter) obj;
		// Reference comparison is enough for enum constants, since each constant exists once.
		if (filterOpearation != other.filterOpearation)
			return false;
		if (propertyValue == null) {
			if (other.propertyValue != null)
				return false;
		} else if (!propertyValue.equals(other.propertyValue))
			return false;
		return true;
	}

	public static class FilterXmlAdapter extends GenericEntityXmlAdapter<Filter> {
		public FilterXmlAdapter() {
			super(Filter.class);
		}
		@Override
		protected boolean handleElement(String elementName) {
			// Matching is exact and case-sensitive: "Equals" is accepted, while "equals" is
			// rejected and the element unmarshals to null.
			return Stream.of(FilterOperation.values()).map(FilterOperation::elementName).anyMatch(elementName::equals);
		}
		@Override
		protected String toElementName(Filter bean) {
			// Throws NullPointerException when marshalling a filter whose operation was never set.
			return bean.getFilterOperation().elementName();
		}
		@Override
		protected void fromElementName(String elementName, Filter bean) {
			// unmarshal calls handleElement with the same local name first, so a match is always
			// found here and orElseThrow is not reached on that path.
			bean.setFilterOperation(
				Stream.of(FilterOperation.values())
					.filter(e->e.elementName().equals(elementName))
					.findFirst()
					.orElseThrow()
			);
		}
	}

	
	/**
	 * The XML tags are the elementName strings, not the constant names, so changing a string
	 * changes the format read and written.
	 */
	public enum FilterOperation {
		LESS("Less"),
		LESS_EQ("LessEq"),
		GREATER("Greater"),
		GREATER_EQ("GreaterEq"),
		EQUALS("Equals"),
		NOT_EQUALS("NotEquals"),
		CONTAINS("Contains"),
		DOES_NOT_CONTAIN("DoesNotContain"),
		STARTS_WITH("StartsWith"),
		ENDS_WITH("EndsWith"),
		IS_NULL("IsNull"),
		IS_NOT_NULL("IsNotNull"),
		IS_EMPTY("IsEmpty"),
		IS_NOT_EMPTY("IsNotEmpty");
		
		private final String elementName;

		private FilterOperation(String elementName) {
			this.elementName = elementName;
		}
		
		public String elementName() { return elementName; }
	}
}
