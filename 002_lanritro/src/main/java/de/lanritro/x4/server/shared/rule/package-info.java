/**
 * Binds the JAXB classes of this package to the DMN schema namespace, with qualified elements.
 */
@XmlSchema(namespace = "http://www.omg.org/spec/DMN/20151101/dmn.xsd", elementFormDefault = XmlNsForm.QUALIFIED)
package de.lanritro.x4.server.shared.rule;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
