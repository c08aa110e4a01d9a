/*
 * Root IdFilter element that wraps exactly one child element of any name. The adapter turns that
 * child into an IdFilterEntity and keeps its tag as the entity name, which getEntityName passes
 * on.
 */
package de.lanritro.x4.plugins.datamodels.api.beans.idfilter;

import de.lanritro.x4.plugins.datamodels.api.beans.common.ModuleAction;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAnyElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name =  "IdFilter")
@XmlAccessorType(XmlAccessType.FIELD)
public class IdFilter implements ModuleAction {
	@XmlAnyElement
	@XmlJavaTypeAdapter(IdFilterEntity.IdFilterEntityXmlAdapter.class)
	private IdFilterEntity entity;

	public IdFilterEntity getEntity() {
		return entity;
	}

	public void setEntity(IdFilterEntity entity) {
		this.entity = entity;
	}

	@Override
	public String getEntityName() {
		// Needs entity to be set; if no child element was read, entity is null and this throws
		// NullPointerException.
		return entity.getEntityName();
	}
}
