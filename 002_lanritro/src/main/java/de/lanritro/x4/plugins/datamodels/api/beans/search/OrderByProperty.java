/*
 * One sort key, written as an element whose tag is the property name and whose text is the sort
 * direction. For example, <Name>DESC</Name> reads to propertyName "Name" and sorting DESC. The
 * nested adapter accepts any tag and copies it to and from propertyName, while JAXB handles the
 * text.
 */
package de.lanritro.x4.plugins.datamodels.api.beans.search;

import de.lanritro.x4.plugins.datamodels.api.beans.common.GenericEntityXmlAdapter;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.XmlValue;

@XmlAccessorType(XmlAccessType.FIELD)
public class OrderByProperty {
	/**
	 * Transient because the property name is the element tag, set by the adapter.
	 */
	@XmlTransient
	private String propertyName;
	@XmlValue
	private Sorting sorting;
	
	public String getPropertyName() {
		return propertyName;
	}
	public OrderByProperty setPropertyName(String propertyName) {
		this.propertyName = propertyName;
		return this;
	}
	public Sorting getSorting() {
		return sorting;
	}
	public OrderByProperty setSorting(Sorting sorting) {
		this.sorting = sorting;
		return this;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the same two fields that equals compares, so equal keys hash alike.
		result = prime * result + ((propertyName == null) ? 0 : propertyName.hashCode());
		result = prime * result + ((sorting == null) ? 0 : sorting.hashCode());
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
		OrderByProperty other = (OrderByProperty) obj;
		if (propertyName == null) {
			if (other.propertyName != null)
				return false;
		} else if (!propertyName.equals(other.propertyName))
			return false;
		if (sorting != other.sorting)
			return false;
		return true;
	}
	/**
	 * handleElement is not overridden, so every element reaching this adapter becomes an
	 * OrderByProperty.
	 */
	public static class OrderByPropertyXmlAdapter extends GenericEntityXmlAdapter<OrderByProperty> {
		public OrderByPropertyXmlAdapter() {
			super(OrderByProperty.class);
		}
		@Override
		protected String toElementName(OrderByProperty bean) {
			return bean.getPropertyName();
		}
		@Override
		protected void fromElementName(String elementName, OrderByProperty bean) {
			bean.setPropertyName(elementName);
		}
	}
}
