/**
 * Puts every element of the data model beans in one namespace, and qualifies nested elements with
 * it too.
 */
@XmlSchema(namespace = "http://vendor.example/datamodel/1.0", elementFormDefault = XmlNsForm.QUALIFIED)
package de.lanritro.x4.plugins.datamodels.api.datamodel.beans;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
