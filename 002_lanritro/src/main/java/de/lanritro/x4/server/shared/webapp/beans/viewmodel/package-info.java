/**
 * Puts this package's JAXB elements in one namespace and requires them to be namespace-qualified.
 */
@XmlSchema(namespace = "http://lanritro.de/webapp/1.0", elementFormDefault = XmlNsForm.QUALIFIED)
package de.lanritro.x4.server.shared.webapp.beans.viewmodel;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
