/**
 * Puts every JAXB-bound type of this package in the entity mapping namespace, with qualified
 * elements.
 */
@XmlSchema(namespace = "http://lanritro.de/entitymapping/1.0", elementFormDefault = XmlNsForm.QUALIFIED)
package de.lanritro.x4.plugins.datamodels.api.entitymapping.beans;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
