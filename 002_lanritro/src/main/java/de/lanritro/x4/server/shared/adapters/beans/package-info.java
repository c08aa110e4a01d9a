/**
 * Puts every bean of this package into one XML namespace, with qualified element names.
 */
@XmlSchema(namespace = "http://lanritro.de/nativeadapter/1.0", elementFormDefault = XmlNsForm.QUALIFIED)
package de.lanritro.x4.server.shared.adapters.beans;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
