/**
 * Puts every JAXB-mapped type in this package into one XML namespace, with qualified child
 * elements.
 */
@XmlSchema(namespace = "http://lanritro.de/parameter/1.0", elementFormDefault = XmlNsForm.QUALIFIED)
package de.lanritro.x4.core.api.parameter;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
