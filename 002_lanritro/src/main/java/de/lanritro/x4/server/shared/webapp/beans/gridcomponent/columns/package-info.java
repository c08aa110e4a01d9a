/**
 * Places every JAXB-mapped type of this package in the shared webapp XML namespace, with nested
 * elements namespace-qualified.
 */
@XmlSchema(namespace = "http://lanritro.de/webapp/1.0", elementFormDefault = XmlNsForm.QUALIFIED)
package de.lanritro.x4.server.shared.webapp.beans.gridcomponent.columns;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
