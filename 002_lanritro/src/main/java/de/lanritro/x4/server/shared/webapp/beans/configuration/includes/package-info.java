/**
 * Gives JAXB types in this package the shared webapp namespace and qualifies their child elements
 * too.
 */
@XmlSchema(namespace = "http://lanritro.de/webapp/1.0", elementFormDefault = XmlNsForm.QUALIFIED)
package de.lanritro.x4.server.shared.webapp.beans.configuration.includes;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
