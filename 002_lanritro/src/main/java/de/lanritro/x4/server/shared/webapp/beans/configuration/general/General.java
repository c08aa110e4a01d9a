/*
 * Holds a web app's general display settings as a JAXB-bound bean, where each field maps to one
 * XML attribute of the General type and is read and written on the field directly rather than
 * through the accessors. Callers use plain getters and setters that keep no other state and do no
 * validation. The flags are boxed Booleans, so an absent attribute stays null, which is distinct
 * from an explicit false. equals and hashCode cover all eleven fields, so two beans built from the
 * same attribute values compare equal and hash alike.
 */
package de.lanritro.x4.server.shared.webapp.beans.configuration.general;

import de.lanritro.x4.core.api.config.ChangeableAtRuntime;
import de.lanritro.x4.core.api.defaults.WithDefaultBoolean;
import de.lanritro.x4.core.api.defaults.WithDefaultString;
import de.lanritro.x4.core.api.refactoring.RequiresRefactoring;
import de.lanritro.x4.server.shared.webapp.Translatable;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB bind these private fields, so logic added to an unannotated getter or
 * setter does not change how the XML is read or written.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "General")
public class General {
	
	/**
	 * The string default exists only as annotation metadata; nothing in this class applies it, so
	 * a new instance holds null here.
	 */
	@XmlAttribute
	@Translatable
	@WithDefaultString("My New Web App")
	@ChangeableAtRuntime
	private String displayName;

    /**
     * Null means the attribute was absent or never set, and the default of true sits only in the
     * annotation, so callers of the getter must handle null before unboxing.
     */
    @XmlAttribute
    @WithDefaultBoolean(true)
    @ChangeableAtRuntime
	private Boolean enableOverlayBlurredBackground;
    
	@XmlAttribute
	@ChangeableAtRuntime
	private String faviconUrl;
	
    /**
     * The path prefix in the annotation is never read or added here; the getter returns exactly
     * the string that was set.
     */
    @XmlAttribute
    @RequiresRefactoring(prefix = "Resources/")
    @ChangeableAtRuntime
	private String logoUrl;
    
    @XmlAttribute
    @ChangeableAtRuntime
	private String logoColor;
	
    @XmlAttribute
    @WithDefaultBoolean(true)
    @ChangeableAtRuntime
	private Boolean showHeader;

    @XmlAttribute
    @WithDefaultBoolean(true)
    @ChangeableAtRuntime
	private Boolean showFooter;

    @XmlAttribute
    @ChangeableAtRuntime
	private String imprintLink;

    @XmlAttribute
    @ChangeableAtRuntime
	private String dprLink;

    @XmlAttribute
    @WithDefaultBoolean(true)
    @ChangeableAtRuntime
	private Boolean enableCookieConsent;

    /**
     * This is the only flag whose declared default is false, yet the field still starts as null
     * like the others.
     */
    @XmlAttribute
    @WithDefaultBoolean(false)
    @ChangeableAtRuntime
	private Boolean enableUrlParameters;

	/**
	 * Each accessor passes the field reference through with no copy, trim or null check, and a
	 * field left null is written with no attribute at all.
	 */
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public Boolean getEnableOverlayBlurredBackground() {
		return enableOverlayBlurredBackground;
	}

	public void setEnableOverlayBlurredBackground(Boolean enableOverlayBlurredBackground) {
		this.enableOverlayBlurredBackground = enableOverlayBlurredBackground;
	}

	public String getFaviconUrl() {
		return faviconUrl;
	}

	public void setFaviconUrl(String faviconUrl) {
		this.faviconUrl = faviconUrl;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getLogoColor() {
		return logoColor;
	}

	public void setLogoColor(String logoColor) {
		this.logoColor = logoColor;
	}

	public Boolean getShowHeader() {
		return showHeader;
	}

	public void setShowHeader(Boolean showHeader) {
		this.showHeader = showHeader;
	}

	public Boolean getShowFooter() {
		return showFooter;
	}

	public void setShowFooter(Boolean showFooter) {
		this.showFooter = showFooter;
	}

	public String getImprintLink() {
		return imprintLink;
	}

	public void setImprintLink(String imprintLink) {
		this.imprintLink = imprintLink;
	}

	public String getDprLink() {
		return dprLink;
	}

	public void setDprLink(String dprLink) {
		this.dprLink = dprLink;
	}

	public Boolean getEnableCookieConsent() {
		return enableCookieConsent;
	}

	public void setEnableCookieConsent(Boolean enableCookieConsent) {
		this.enableCookieConsent = enableCookieConsent;
	}

	public Boolean getEnableUrlParameters() {
		return enableUrlParameters;
	}

	public void setEnableUrlParameters(Boolean enableUrlParameters) {
		this.enableUrlParameters = enableUrlParameters;
	}

	/**
	 * Folds each field in as 31 * result + fieldHash, in alphabetical rather than declaration
	 * order, with null counting as 0 and overflow wrapping silently; for example, a flag changing
	 * from false to true changes its term from 1237 to 1231.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((displayName == null) ? 0 : displayName.hashCode());
		result = prime * result + ((dprLink == null) ? 0 : dprLink.hashCode());
		result = prime * result + ((enableCookieConsent == null) ? 0 : enableCookieConsent.hashCode());
		result = prime * result + ((enableOverlayBlurredBackground == null) ? 0 : enableOverlayBlurredBackground.hashCode());
		result = prime * result + ((enableUrlParameters == null) ? 0 : enableUrlParameters.hashCode());
		result = prime * result + ((faviconUrl == null) ? 0 : faviconUrl.hashCode());
		result = prime * result + ((imprintLink == null) ? 0 : imprintLink.hashCode());
		result = prime * result + ((logoColor == null) ? 0 : logoColor.hashCode());
		result = prime * result + ((logoUrl == null) ? 0 : logoUrl.hashCode());
		result = prime * result + ((showFooter == null) ? 0 : showFooter.hashCode());
		result = prime * result + ((showHeader == null) ? 0 : showHeader.hashCode());
		return result;
	}

	/**
	 * The getClass comparison, unlike instanceof, means a subclass instance never equals a plain
	 * General, even when every field matches.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		General other = (General) obj;
		// Each block treats two nulls as equal and null against a value as unequal, and otherwise
		// defers to the value's equals; the first field that differs returns false without
		// checking the rest.
		if (displayName == null) {
			if (other.displayName != null)
				return false;
		} else if (!displayName.equals(other.displayName))
			return false;
		if (dprLink == null) {
			if (other.dprLink != null)
				return false;
		} else if (!dprLink.equals(other.dprLink))
			return false;
		if (enableCookieConsent == null) {
			if (other.enableCookieConsent != null)
				return false;
		} else if (!enableCookieConsent.equals(other.enableCookieConsent))
			return false;
		if (enableOverlayBlurredBackground == null) {
			if (other.enableOverlayBlurredBackground != null)
				return false;
		} else if (!enableOverlayBlurredBackground.equals(other.enableOverlayBlurredBackground))
			return false;
		if (enableUrlParameters == null) {
			if (other.enableUrlParameters != null)
				return false;
		} else if (!enableUrlParameters.equals(other.enableUrlParameters))
			return false;
		if (faviconUrl == null) {
			if (other.faviconUrl != null)
				return false;
		} else if (!faviconUrl.equals(other.faviconUrl))
			return false;
		if (imprintLink == null) {
			if (other.imprintLink != null)
				return false;
		} else if (!imprintLink.equals(other.imprintLink))
			return false;
		if (logoColor == null) {
			if (other.logoColor != null)
				return false;
		} else if (!logoColor.equals(other.logoColor))
			return false;
		if (logoUrl == null) {
			if (other.logoUrl != null)
				return false;
		} else if (!logoUrl.equals(other.logoUrl))
			return false;
		if (showFooter == null) {
			if (other.showFooter != null)
				return false;
		} else if (!showFooter.equals(other.showFooter))
			return false;
		if (showHeader == null) {
			if (other.showHeader != null)
				return false;
		} else if (!showHeader.equals(other.showHeader))
			return false;
		// Reached only when all eleven fields matched.
		return true;
	}

}
