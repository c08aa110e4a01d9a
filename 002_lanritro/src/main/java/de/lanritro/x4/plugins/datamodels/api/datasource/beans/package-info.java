/**
 * Puts every element of the data source beans in one namespace, and qualifies nested elements with
 * it too.
 */
@XmlSchema(namespace = "http://vendor.example/datasource/1.0", elementFormDefault = XmlNsForm.QUALIFIED)
package de.lanritro.x4.plugins.datamodels.api.datasource.beans;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
