package de.lanritro.x4.server.shared.webapp.beans.internal;

import de.lanritro.x4.server.shared.webapp.beans.DataProtectionStatement;
import de.lanritro.x4.server.shared.webapp.beans.HeaderSection;
import de.lanritro.x4.server.shared.webapp.beans.Imprint;
import de.lanritro.x4.server.shared.webapp.beans.Login;
import de.lanritro.x4.server.shared.webapp.beans.WebApp;
import de.lanritro.x4.server.shared.webapp.beans.configuration.Configuration;
import de.lanritro.xsd.api.GenerateXsd;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * Root element with one field for each top-level bean, so that generating webapp.xsd covers all of
 * them in one schema.
 */
@XmlRootElement(name = "ContentAssistSchema")
@XmlAccessorType(XmlAccessType.FIELD)
@GenerateXsd(name = "webapp.xsd", xslt = {
		// add special color types from colorpalette
		"xsd-processing/webappAddColorTypes.xsl",
		// add font type
		"xsd-processing/webappAddFontTypes.xsl",
		// add material icons enum
		"xsd-processing/webappAddMaterialIcons.xsl",
		// generate named templates for groups
		// and attributeGroups
		// which can be used for content assist schemas
		"xsd-processing/expandWebAppSchemaForContentAssist.xsl",
		// regex not empty for all required attributes
		// which have type="xs:string" set
		"xsd-processing/webappAddRestrictionOnEmptyAttributes.xsl",
		// get final schema by cleaning up
		// and removing groups, etc
		"xsd-processing/createWebAppSchema.xsl",
		// BoxLayout: add xs:minInclusive and xs:maxInclusive
		// to all xs:integer attributes
		"xsd-processing/webappBoxLayoutAddRestrictionIntegerAttributes.xsl",

})
public class ContentAssistSchema {
	@XmlElement
	private WebApp webApp;

	@XmlElement
	private DataProtectionStatement dataProtectionStatement;

	@XmlElement
	private Imprint imprint;

	@XmlElement
	private Login login;

	@XmlElement
	private HeaderSection headerSection;

	@XmlElement
	private Configuration configuration;

	// This class exists only as a source for schema generation, so the constructor is private.
	// JAXB can still instantiate it reflectively.
	private ContentAssistSchema() {
	}
}
