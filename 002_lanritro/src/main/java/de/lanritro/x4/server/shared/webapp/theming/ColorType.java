package de.lanritro.x4.server.shared.webapp.theming;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Objects;

/**
 * A colour of a theme as a pair of hex colours: the colour itself and the colour of text drawn on
 * it.
 */
@XmlType(name = "ColorType")
@XmlAccessorType(XmlAccessType.FIELD)
public class ColorType {

	@XmlAttribute
	private String background;

	@XmlAttribute
	private String foreground;

	public ColorType() {
	}

	public ColorType(final String background, final String foreground) {
		this.background = background;
		this.foreground = foreground;
	}

	@Override
	public int hashCode() {
		return Objects.hash(background, foreground);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		ColorType other = (ColorType) obj;
		return Objects.equals(background, other.background) && Objects.equals(foreground, other.foreground);
	}
}
