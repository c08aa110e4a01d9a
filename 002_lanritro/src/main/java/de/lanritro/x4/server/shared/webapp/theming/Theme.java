/*
 * Root configuration object for a theme, combining a colour scheme, a chart scheme and fonts into
 * one XML document with the root element "Theme". JAXB binds the fields directly, and each field
 * starts as a fresh empty part, so a newly constructed Theme has no null parts until a setter is
 * passed null. Equality and hashing delegate to the three parts, and both handle null parts.
 */
package de.lanritro.x4.server.shared.webapp.theming;

import de.lanritro.x4.core.api.CloningStrategy;
import de.lanritro.x4.core.api.config.ConfigurationFile;
import de.lanritro.x4.server.shared.webapp.OnlyModel;
import de.lanritro.xsd.api.GenerateXsd;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

/**
 * The configuration-file annotation ties this type to files ending in "theme" and to the system
 * default cloning strategy, and the XSD annotation names the generated schema theme.xsd.
 */
@XmlRootElement(name = "Theme")
@XmlAccessorType(XmlAccessType.FIELD)
@ConfigurationFile(configurationFileEnding = "theme", cloningStrategy = CloningStrategy.SYSTEM_DEFAULT_CLONER)
@GenerateXsd(name = "theme.xsd")
public class Theme {

    @XmlElement(name = "ColorScheme")
    private ColorScheme colorScheme = new ColorScheme();

    @XmlElement(name = "ChartScheme")
    private ChartScheme chartScheme = new ChartScheme();

    /**
     * Unlike the two schemes, the fonts part also carries the OnlyModel marker.
     */
    @OnlyModel
    @XmlElement(name = "Fonts")
    private Fonts fonts = new Fonts();

    public Theme() {
    }

    public ColorScheme getColorScheme() {
        return colorScheme;
    }

    public void setColorScheme(ColorScheme colorScheme) {
        this.colorScheme = colorScheme;
    }

    public ChartScheme getChartScheme() {
        return chartScheme;
    }

    public void setChartScheme(ChartScheme chartScheme) {
        this.chartScheme = chartScheme;
    }

    public Fonts getFonts() {
        return fonts;
    }

    public void setFonts(Fonts fonts) {
        this.fonts = fonts;
    }

    /**
     * Hashes chartScheme, then colorScheme, then fonts, computing 31 * result + partHash with null
     * counting as 0; equals checks the same parts in the same order.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((chartScheme == null) ? 0 : chartScheme.hashCode());
        result = prime * result + ((colorScheme == null) ? 0 : colorScheme.hashCode());
        result = prime * result + ((fonts == null) ? 0 : fonts.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Theme other = (Theme) obj;
        if (chartScheme == null) {
            if (other.chartScheme != null)
                return false;
        } else if (!chartScheme.equals(other.chartScheme))
            return false;
        if (colorScheme == null) {
            if (other.colorScheme != null)
                return false;
        } else if (!colorScheme.equals(other.colorScheme))
            return false;
        if (fonts == null) {
            if (other.fonts != null)
                return false;
        } else if (!fonts.equals(other.fonts))
            return false;
        return true;
    }

}
