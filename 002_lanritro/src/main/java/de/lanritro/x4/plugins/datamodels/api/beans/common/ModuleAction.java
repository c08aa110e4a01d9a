/*
 * Contract for actions that report the entity name they target.
 */
package de.lanritro.x4.plugins.datamodels.api.beans.common;

public interface ModuleAction {
	public String getEntityName();
}
