/*
 * Binds the WebApp project element, which carries optional, deprecated boolean XML attributes. The
 * fields start with defaults, so an attribute missing from the XML keeps its default: imprint,
 * DRP, theme and active are true, onlyLocal is false and simpleDataTransport is null. The getters
 * for imprint, DRP and theme turn a null value into false. equals and hashCode compare only those
 * three fields on top of BaseProject's comparison.
 */
package de.lanritro.x4.server.migration.shared.legacy;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class WebAppProject extends BaseProject
{
    @Deprecated
    @XmlAttribute(name = "hasImprint", required = false)
    private Boolean imprint = true;

    @Deprecated
    @XmlAttribute(name = "hasDRP", required = false)
    private Boolean drp = true;

    @Deprecated
    @XmlAttribute(name = "hasTheme", required = false)
    private Boolean theme = true;

    @Deprecated
    @XmlAttribute(name = "active", required = false)
    public Boolean active = true;


    @Deprecated
    @XmlAttribute(name = "onlyLocal", required = false)
    public Boolean onlyLocal = false;

    @Deprecated
    @XmlAttribute(name = "simpleDataTransport", required = false)
    public Boolean simpleDataTransport;

    public boolean getImprint()
    {
        // Only Boolean.TRUE gives true. After setImprint(null) this returns false, yet an element
        // without hasImprint reads as true because the default stays in place.
        return Boolean.TRUE.equals(imprint) ? true : false;
    }

    public void setImprint(Boolean imprint)
    {
        this.imprint = imprint;
    }

    public boolean getDrp()
    {
        return Boolean.TRUE.equals(drp) ? true : false;
    }

    public void setDrp(Boolean drp)
    {
        this.drp = drp;
    }

    public boolean getTheme()
    {
        return Boolean.TRUE.equals(theme) ? true : false;
    }

    public void setTheme(Boolean theme)
    {
        this.theme = theme;
    }

    /**
     * active, onlyLocal and simpleDataTransport are left out, so two projects that differ only in
     * those fields compare equal.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((drp == null) ? 0 : drp.hashCode());
        result = prime * result + ((imprint == null) ? 0 : imprint.hashCode());
        result = prime * result + ((theme == null) ? 0 : theme.hashCode());
        return result;
    }

    /**
     * Compares the boxed values, so a null field and Boolean.FALSE count as different even though
     * the getters return false for both.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!super.equals(obj))
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        WebAppProject other = (WebAppProject) obj;
        if (drp == null)
        {
            if (other.drp != null)
            {
                return false;
            }
        }
        else
            if (!drp.equals(other.drp))
            {
                return false;
            }
        if (imprint == null)
        {
            if (other.imprint != null)
            {
                return false;
            }
        }
        else
            if (!imprint.equals(other.imprint))
            {
                return false;
            }
        if (theme == null)
        {
            if (other.theme != null)
            {
                return false;
            }
        }
        else
            if (!theme.equals(other.theme))
            {
                return false;
            }
        return true;
    }
}
