/*
 * Binds the login settings to XML by field: the password flag and background URL as attributes,
 * the desktop and tablet mask sizes as enum attributes, and an optional DetailComponent as a child
 * element. Every setting is a boxed or reference type, so an attribute missing from the XML leaves
 * its field null; the default annotations record fallback values, and nothing in this class
 * applies them. Equality and hashing cover all five fields.
 */
package de.lanritro.x4.server.shared.webapp.beans;

import de.lanritro.x4.core.api.defaults.WithDefaultBoolean;
import de.lanritro.x4.core.api.defaults.WithDefaultEnum;
import de.lanritro.xsd.api.GenerateXsd;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * A login-form, which will be shown to the user when he wants to login to the application.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = Login.NAME)
@GenerateXsd(
		name = "login.xsd", 
		xslt = { 
				"xsd-processing/webappAddColorTypes.xsl", 
				"xsd-processing/webappAddFontTypes.xsl",
				"xsd-processing/webappAddMaterialIcons.xsl",
				"xsd-processing/expandWebAppSchemaForContentAssist.xsl",
				"xsd-processing/webappAddRestrictionOnEmptyAttributes.xsl",
				"xsd-processing/clearLoginSchema.xsl",
				"xsd-processing/createLoginSchema.xsl",
                "xsd-processing/webappBoxLayoutAddRestrictionIntegerAttributes.xsl" 
				}
)
public class Login {
	public static final String NAME = "Login";
	
	// Boxed Boolean, so a missing attribute gives null, distinct from an explicit false; the
	// annotation records true as its default.
	@XmlAttribute
	@WithDefaultBoolean(true)
	private Boolean changePassword;
	
	@XmlAttribute
	private String backgroundImageUrl;
	
	// The XML attribute is loginMaskSizeDesktop while the Java name says Appearance; the default
	// names the constant THIRD, whose XML form is Third.
	@XmlAttribute(name = "loginMaskSizeDesktop")
	@WithDefaultEnum(type = LoginMaskAppearance.class, value = "THIRD")
	private LoginMaskAppearance loginMaskAppearanceDesktop;
	
	// Same mapping for tablets under loginMaskSizeTablet, with HALF recorded as the default.
	@XmlAttribute(name = "loginMaskSizeTablet")
	@WithDefaultEnum(type = LoginMaskAppearance.class, value = "HALF")
	private LoginMaskAppearance loginMaskAppearanceTablet;
	
	// Optional child; when no DetailComponent element is present the field stays null, which
	// equals and hashCode handle as an ordinary value.
	@XmlElement(name = "DetailComponent", required = false)
	private DetailComponent detailComponent;
	
	// XML values are capitalised words, so Full, Half and Third map to FULL, HALF and THIRD; the
	// upper-case constant names themselves do not match on reading.
	@XmlEnum
	public static enum LoginMaskAppearance {
		
		@XmlEnumValue("Full")
		FULL,
		
		@XmlEnumValue("Half")
		HALF,
		
		@XmlEnumValue("Third")
		THIRD;
	}
	
	public DetailComponent getDetailComponent() {
		return detailComponent;
	}
	public void setDetailComponent(DetailComponent detailComponent) {
		this.detailComponent = detailComponent;
	}
	public Boolean getChangePassword() {
		return changePassword;
	}
	public void setChangePassword(Boolean changePassword) {
		this.changePassword = changePassword;
	}
	public String getBackgroundImageUrl() {
		return backgroundImageUrl;
	}
	public void setBackgroundImageUrl(String backgroundImageUrl) {
		this.backgroundImageUrl = backgroundImageUrl;
	}
	public LoginMaskAppearance getLoginMaskAppearanceDesktop() {
		return loginMaskAppearanceDesktop;
	}
	public void setLoginMaskAppearanceDesktop(LoginMaskAppearance loginMaskAppearanceDesktop) {
		this.loginMaskAppearanceDesktop = loginMaskAppearanceDesktop;
	}
	public LoginMaskAppearance getLoginMaskAppearanceTablet() {
		return loginMaskAppearanceTablet;
	}
	public void setLoginMaskAppearanceTablet(LoginMaskAppearance loginMaskAppearanceTablet) {
		this.loginMaskAppearanceTablet = loginMaskAppearanceTablet;
	}
	
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each null field adds 0; with all five null the result is 31^5 = 28629151.
		result = prime * result + ((backgroundImageUrl == null) ? 0 : backgroundImageUrl.hashCode());
		result = prime * result + ((changePassword == null) ? 0 : changePassword.hashCode());
		result = prime * result + ((detailComponent == null) ? 0 : detailComponent.hashCode());
		result = prime * result
				+ ((loginMaskAppearanceDesktop == null) ? 0 : loginMaskAppearanceDesktop.hashCode());
		result = prime * result + ((loginMaskAppearanceTablet == null) ? 0 : loginMaskAppearanceTablet.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same class, so a subclass instance is never equal to a Login.
		if (getClass() != obj.getClass())
			return false;
		Login other = (Login) obj;
		if (backgroundImageUrl == null) {
			if (other.backgroundImageUrl != null)
				return false;
		} else if (!backgroundImageUrl.equals(other.backgroundImageUrl))
			return false;
		if (changePassword == null) {
			if (other.changePassword != null)
				return false;
		} else if (!changePassword.equals(other.changePassword))
			return false;
		if (detailComponent == null) {
			if (other.detailComponent != null)
				return false;
		} else if (!detailComponent.equals(other.detailComponent))
			return false;
		// Enum constants are singletons, so == compares them correctly, and two nulls count as
		// equal.
		if (loginMaskAppearanceDesktop != other.loginMaskAppearanceDesktop)
			return false;
		if (loginMaskAppearanceTablet != other.loginMaskAppearanceTablet)
			return false;
		return true;
	}

}
