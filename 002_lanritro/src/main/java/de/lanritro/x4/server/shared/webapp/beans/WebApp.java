/*
 * Root of the web application description: JAXB maps the Translations and Menu child elements, and
 * a Modules wrapper holding Module entries, straight onto the fields. Equality and hashing cover
 * all three fields by value.
 */
package de.lanritro.x4.server.shared.webapp.beans;

import de.lanritro.x4.core.api.defaults.WithDefault;
import de.lanritro.x4.server.shared.webapp.OnlyModel;
import de.lanritro.xsd.api.GenerateXsd;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@XmlRootElement(name = "WebApp")
@XmlAccessorType(XmlAccessType.FIELD)
@GenerateXsd(
		name = "wad.xsd", 
		xslt = { 
				"xsd-processing/webappAddColorTypes.xsl", 
				"xsd-processing/webappAddFontTypes.xsl", 
				"xsd-processing/webappAddMaterialIcons.xsl",
				"xsd-processing/expandWebAppSchemaForContentAssist.xsl",
				"xsd-processing/webappAddRestrictionOnEmptyAttributes.xsl",
				"xsd-processing/createWadSchema.xsl",
                "xsd-processing/webappBoxLayoutAddRestrictionIntegerAttributes.xsl" }
)
public class WebApp  {

	// The element is named Translations while the field is singular; @WithDefault is attached, and
	// the field stays null when the element is missing.
	@XmlElement(name = "Translations")
	@WithDefault
	private Translation translation;

	@XmlElement(name = "Menu")
	private Menu menu;

	// Starts as an empty list, and getModules returns that stored list, so callers edit the
	// modules in place.
	@OnlyModel
	@XmlElement(name = "Module")
	@XmlElementWrapper(name = "Modules")
	private List<Module> modules = new ArrayList<>();

	public Translation getTranslation() {
		return translation;
	}

	public void setTranslation(Translation translation) {
		this.translation = translation;
	}

	public Menu getMenu() {
		return menu;
	}

	public void setMenu(Menu menu) {
		this.menu = menu;
	}

	public List<Module> getModules() {
		return modules;
	}

	public void setModules(List<Module> modules) {
		this.modules = modules;
	}
	
	@Override
	public int hashCode() {
		// A fresh instance hashes to ((31 + 0) * 31 + 1) * 31 + 0 = 29822, since null menu and
		// translation add 0 and an empty list hashes to 1.
		return Objects.hash(menu, modules, translation);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		WebApp other = (WebApp) obj;
		return Objects.equals(menu, other.menu) && Objects.equals(modules, other.modules)
				&& Objects.equals(translation, other.translation);
	}
	
}
