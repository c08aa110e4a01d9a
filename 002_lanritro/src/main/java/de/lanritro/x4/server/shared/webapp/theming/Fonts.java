/*
 * Holds a theme's font selection as eleven FontBundle slots, one main slot and ten numbered ones,
 * which JAXB binds to XML through the fields themselves rather than through the accessors. Each
 * slot is read and written on its own, and none is required, so any slot is null after
 * unmarshalling when its element is missing from the XML. Equality and hashing compare all eleven
 * slots by value, so two instances read from the same XML compare equal.
 */
package de.lanritro.x4.server.shared.webapp.theming;

import de.lanritro.x4.core.api.config.ChangeableAtRuntime;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * With FIELD access, JAXB maps every non-static, non-transient field, which here means the eleven
 * slots, each under the element name given on it.
 */
@XmlType(name = "Fonts")
@XmlAccessorType(XmlAccessType.FIELD)
public class Fonts {

    /**
     * The element name, not the Java field name, fixes the XML tag, so renaming the field is
     * harmless, while changing this name means existing XML that uses the old tag no longer fills
     * the slot.
     */
    @XmlElement(name = "MainFont")
    @ChangeableAtRuntime
    private FontBundle mainFont;

    @XmlElement(name = "Font01")
    @ChangeableAtRuntime
    private FontBundle font01;

    @XmlElement(name = "Font02")
    @ChangeableAtRuntime
    private FontBundle font02;

    @XmlElement(name = "Font03")
    @ChangeableAtRuntime
    private FontBundle font03;

    @XmlElement(name = "Font04")
    @ChangeableAtRuntime
    private FontBundle font04;

    @XmlElement(name = "Font05")
    @ChangeableAtRuntime
    private FontBundle font05;

    @XmlElement(name = "Font06")
    @ChangeableAtRuntime
    private FontBundle font06;

    @XmlElement(name = "Font07")
    @ChangeableAtRuntime
    private FontBundle font07;

    @XmlElement(name = "Font08")
    @ChangeableAtRuntime
    private FontBundle font08;

    @XmlElement(name = "Font09")
    @ChangeableAtRuntime
    private FontBundle font09;

    @XmlElement(name = "Font10")
    @ChangeableAtRuntime
    private FontBundle font10;

    /**
     * JAXB uses this no-arg constructor to create the instance before filling in the fields, so
     * every slot starts as null.
     */
    public Fonts() {
    }

    /**
     * The parameter order is mainFont first, then font01 to font10, which differs from the order
     * in which hashCode and equals visit the slots, so positional callers must follow this order.
     */
    public Fonts(FontBundle mainFont, FontBundle font01, FontBundle font02, FontBundle font03, FontBundle font04,
            FontBundle font05, FontBundle font06, FontBundle font07, FontBundle font08, FontBundle font09,
            FontBundle font10) {
        this.mainFont = mainFont;
        this.font01 = font01;
        this.font02 = font02;
        this.font03 = font03;
        this.font04 = font04;
        this.font05 = font05;
        this.font06 = font06;
        this.font07 = font07;
        this.font08 = font08;
        this.font09 = font09;
        this.font10 = font10;
    }

    public FontBundle getMainFont() {
        return mainFont;
    }

    public void setMainFont(FontBundle mainFont) {
        this.mainFont = mainFont;
    }

    public FontBundle getFont01() {
        return font01;
    }

    public void setFont01(FontBundle font01) {
        this.font01 = font01;
    }

    public FontBundle getFont02() {
        return font02;
    }

    public void setFont02(FontBundle font02) {
        this.font02 = font02;
    }

    public FontBundle getFont03() {
        return font03;
    }

    public void setFont03(FontBundle font03) {
        this.font03 = font03;
    }

    public FontBundle getFont04() {
        return font04;
    }

    public void setFont04(FontBundle font04) {
        this.font04 = font04;
    }

    public FontBundle getFont05() {
        return font05;
    }

    public void setFont05(FontBundle font05) {
        this.font05 = font05;
    }

    public FontBundle getFont06() {
        return font06;
    }

    public void setFont06(FontBundle font06) {
        this.font06 = font06;
    }

    public FontBundle getFont07() {
        return font07;
    }

    public void setFont07(FontBundle font07) {
        this.font07 = font07;
    }

    public FontBundle getFont08() {
        return font08;
    }

    public void setFont08(FontBundle font08) {
        this.font08 = font08;
    }

    public FontBundle getFont09() {
        return font09;
    }

    public void setFont09(FontBundle font09) {
        this.font09 = font09;
    }

    public FontBundle getFont10() {
        return font10;
    }

    public void setFont10(FontBundle font10) {
        this.font10 = font10;
    }

    /**
     * Folds the slots in the order font01 to font10 and then mainFont, computing result = 31 *
     * result + slotHash with null counting as 0; for example, if font01 hashes to 5, the first
     * step gives 31 * 1 + 5 = 36. Because the slots are mutable and take part in the hash,
     * changing one after storing the instance in a hash-based collection leaves the instance filed
     * under its old hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((font01 == null) ? 0 : font01.hashCode());
        result = prime * result + ((font02 == null) ? 0 : font02.hashCode());
        result = prime * result + ((font03 == null) ? 0 : font03.hashCode());
        result = prime * result + ((font04 == null) ? 0 : font04.hashCode());
        result = prime * result + ((font05 == null) ? 0 : font05.hashCode());
        result = prime * result + ((font06 == null) ? 0 : font06.hashCode());
        result = prime * result + ((font07 == null) ? 0 : font07.hashCode());
        result = prime * result + ((font08 == null) ? 0 : font08.hashCode());
        result = prime * result + ((font09 == null) ? 0 : font09.hashCode());
        result = prime * result + ((font10 == null) ? 0 : font10.hashCode());
        result = prime * result + ((mainFont == null) ? 0 : mainFont.hashCode());
        return result;
    }

    /**
     * Requires the exact same runtime class, so a subclass instance never equals a Fonts. It then
     * compares each slot null-safely, in the same order as hashCode, and returns false at the
     * first mismatch, which keeps it consistent with hashCode.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Fonts other = (Fonts) obj;
        if (font01 == null) {
            if (other.font01 != null)
                return false;
        } else if (!font01.equals(other.font01))
            return false;
        if (font02 == null) {
            if (other.font02 != null)
                return false;
        } else if (!font02.equals(other.font02))
            return false;
        if (font03 == null) {
            if (other.font03 != null)
                return false;
        } else if (!font03.equals(other.font03))
            return false;
        if (font04 == null) {
            if (other.font04 != null)
                return false;
        } else if (!font04.equals(other.font04))
            return false;
        if (font05 == null) {
            if (other.font05 != null)
                return false;
        } else if (!font05.equals(other.font05))
            return false;
        if (font06 == null) {
            if (other.font06 != null)
                return false;
        } else if (!font06.equals(other.font06))
            return false;
        if (font07 == null) {
            if (other.font07 != null)
                return false;
        } else if (!font07.equals(other.font07))
            return false;
        if (font08 == null) {
            if (other.font08 != null)
                return false;
        } else if (!font08.equals(other.font08))
            return false;
        if (font09 == null) {
            if (other.font09 != null)
                return false;
        } else if (!font09.equals(other.font09))
            return false;
        if (font10 == null) {
            if (other.font10 != null)
                return false;
        } else if (!font10.equals(other.font10))
            return false;
        if (mainFont == null) {
            if (other.mainFont != null)
                return false;
        } else if (!mainFont.equals(other.mainFont))
            return false;
        return true;
    }

}
