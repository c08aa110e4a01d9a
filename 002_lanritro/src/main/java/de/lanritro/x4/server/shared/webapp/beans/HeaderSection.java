/*
 * Reuses DetailComponent unchanged under the XML root element HeaderSection and adds no fields, so
 * its root layout, equality, hashing and responses all come from DetailComponent. Its own schema,
 * headersection.xsd, goes through the same stylesheet list, with createHeaderSectionSchema.xsl in
 * place of the detail one.
 */
package de.lanritro.x4.server.shared.webapp.beans;

import de.lanritro.xsd.api.GenerateXsd;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "HeaderSection")
@XmlAccessorType(XmlAccessType.FIELD)
@GenerateXsd(name = "headersection.xsd", xslt = {"xsd-processing/webappAddColorTypes.xsl", "xsd-processing/webappAddFontTypes.xsl",
    "xsd-processing/webappAddMaterialIcons.xsl", "xsd-processing/expandWebAppSchemaForContentAssist.xsl",
    "xsd-processing/webappAddRestrictionOnEmptyAttributes.xsl", "xsd-processing/createHeaderSectionSchema.xsl",
    "xsd-processing/webappBoxLayoutAddRestrictionIntegerAttributes.xsl"})
public class HeaderSection extends DetailComponent {

  public HeaderSection() {

  }
}
