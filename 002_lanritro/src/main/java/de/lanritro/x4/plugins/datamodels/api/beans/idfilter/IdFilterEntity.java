/*
 * Entity reference whose name is carried by the element tag rather than its content. The nested
 * adapter copies the tag into entityName on read and uses entityName as the tag on write, while
 * the one child element inside is handed to PropertyValue's adapter. For example, reading
 * <Customer> with one child yields entityName "Customer" plus that child's PropertyValue.
 */
package de.lanritro.x4.plugins.datamodels.api.beans.idfilter;

import de.lanritro.x4.plugins.datamodels.api.beans.common.GenericEntityXmlAdapter;
import de.lanritro.x4.plugins.datamodels.api.beans.common.PropertyValue;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.XmlTransient;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
public class IdFilterEntity {
	/**
	 * Transient because the name is the enclosing tag and must not appear again as content.
	 */
	@XmlTransient
	private String entityName;
	@XmlAnyElement
	@XmlJavaTypeAdapter(PropertyValue.PropertyValueXmlAdapter.class)
	private PropertyValue propertyValue;
	
	public String getEntityName() {
		return entityName;
	}
	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}
	public PropertyValue getPropertyValue() {
		return propertyValue;
	}
	public void setPropertyValue(PropertyValue propertyValue) {
		this.propertyValue = propertyValue;
	}
	
	/**
	 * Leaves handleElement at its default, so every tag name is accepted and becomes the entity
	 * name.
	 */
	public static class IdFilterEntityXmlAdapter extends GenericEntityXmlAdapter<IdFilterEntity> {
		public IdFilterEntityXmlAdapter() {
			super(IdFilterEntity.class);
		}
		
		@Override
		protected String toElementName(IdFilterEntity bean) {
			return bean.getEntityName();
		}
		@Override
		protected void fromElementName(String elementName, IdFilterEntity bean) {
			bean.setEntityName(elementName);
		}
	}
}
