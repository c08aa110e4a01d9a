/*
 * Holds a fourteen-slot palette of ColorType values, ten numbered 50 and 100 to 900 and four
 * prefixed A, bound to XML by JAXB through its fields. The no-argument constructor fills every
 * slot with a built-in default, and the full constructor stores the fourteen given values
 * unchanged, nulls included. Accessors just read or replace references. equals and hashCode cover
 * all fourteen fields and treat two nulls as equal.
 */
package de.lanritro.x4.server.shared.webapp.theming;

import de.lanritro.x4.core.api.config.ChangeableAtRuntime;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Class that represents a color scheme.
 *
 */
@XmlType(name = "ColorScheme")

@XmlAccessorType(XmlAccessType.FIELD)
public class ColorScheme {

	/**
	 * Not mapped to XML as static constants; they only feed the default constructor, where white
	 * also serves as the first argument for color50.
	 */
	private static final String WHITE_HEX_COLOR = "#ffffff";
	private static final String BLACK_HEX_COLOR = "#000000";

	/**
	 * JAXB reads and writes this field directly under the tag Color50; the XML name comes from
	 * this attribute, not the Java field name.
	 */
	@XmlElement(name = "Color50")
	@ChangeableAtRuntime
	private ColorType color50;

	@XmlElement(name = "Color100")
	@ChangeableAtRuntime
	private ColorType color100;

	@XmlElement(name = "Color200")
	@ChangeableAtRuntime
	private ColorType color200;

	@XmlElement(name = "Color300")
	@ChangeableAtRuntime
	private ColorType color300;

	@XmlElement(name = "Color400")
	@ChangeableAtRuntime
	private ColorType color400;

	@XmlElement(name = "Color500")
	@ChangeableAtRuntime
	private ColorType color500;

	@XmlElement(name = "Color600")
	@ChangeableAtRuntime
	private ColorType color600;

	@XmlElement(name = "Color700")
	@ChangeableAtRuntime
	private ColorType color700;

	@XmlElement(name = "Color800")
	@ChangeableAtRuntime
	private ColorType color800;

	@XmlElement(name = "Color900")
	@ChangeableAtRuntime
	private ColorType color900;

	/**
	 * The A slots cover only 100, 200, 400 and 700; there is no A300, A500 or A900 field to read
	 * or set.
	 */
	@XmlElement(name = "ColorA100")
	@ChangeableAtRuntime
	private ColorType colorA100;

	@XmlElement(name = "ColorA200")
	@ChangeableAtRuntime
	private ColorType colorA200;

	@XmlElement(name = "ColorA400")
	@ChangeableAtRuntime
	private ColorType colorA400;

	@XmlElement(name = "ColorA700")
	@ChangeableAtRuntime
	private ColorType colorA700;

	/*
	 * Default colors.
	 */
	public ColorScheme() {
		// Each slot gets a new ColorType, so separate default schemes never share instances, and
		// because JAXB creates objects through this constructor, an element missing from the XML
		// keeps its default. Among the numbered slots the second argument is white for 400, 500
		// and 700 to 900 but black for 600, so it does not simply follow the step order.
		setColor50(new ColorType(WHITE_HEX_COLOR, BLACK_HEX_COLOR));
		setColor100(new ColorType("#f8f8f8", BLACK_HEX_COLOR));
		setColor200(new ColorType("#e6e9f2", BLACK_HEX_COLOR));
		setColor300(new ColorType("#f0f0f0", BLACK_HEX_COLOR));
		setColor400(new ColorType("#43548e", WHITE_HEX_COLOR));
		setColor500(new ColorType("#1e3278", WHITE_HEX_COLOR));
		setColor600(new ColorType("#cbcbcb", BLACK_HEX_COLOR));
		setColor700(new ColorType("#aeaeae", WHITE_HEX_COLOR));
		setColor800(new ColorType("#919191", WHITE_HEX_COLOR));
		setColor900(new ColorType("#2b2b2b", WHITE_HEX_COLOR));

		// The A slots alternate: black as second argument for A100 and A400, white for A200 and
		// A700.
		setColorA100(new ColorType("#f3f3f3", BLACK_HEX_COLOR));
		setColorA200(new ColorType("#7180b5", WHITE_HEX_COLOR));
		setColorA400(new ColorType("#ececec", BLACK_HEX_COLOR));
		setColorA700(new ColorType("#ff5a00", WHITE_HEX_COLOR));
	}

	/**
	 * Assigns the arguments directly with no defaults or checks, so a null argument leaves that
	 * slot null. All parameters share one type, so swapping two compiles and stores them in the
	 * wrong slots.
	 */
	public ColorScheme(final ColorType color50, final ColorType color100, final ColorType color200, final ColorType color300, final ColorType color400,
			final ColorType color500, final ColorType color600, final ColorType color700, final ColorType color800,
			final ColorType color900, final ColorType colorA100, final ColorType colorA200, final ColorType colorA400, final ColorType colorA700) {
		this.color50 = color50;
		this.color100 = color100;
		this.color200 = color200;
		this.color300 = color300;
		this.color400 = color400;
		this.color500 = color500;
		this.color600 = color600;
		this.color700 = color700;
		this.color800 = color800;
		this.color900 = color900;
		this.colorA100 = colorA100;
		this.colorA200 = colorA200;
		this.colorA400 = colorA400;
		this.colorA700 = colorA700;
	}

	/**
	 * Returns the held reference itself, null only if null was set or passed to the full
	 * constructor.
	 */
	public ColorType getColor50() {
		return color50;
	}

	/**
	 * Stores the reference as given with no null check; a null slot is left out when marshalled.
	 */
	public void setColor50(final ColorType color50) {
		this.color50 = color50;
	}

	public ColorType getColor100() {
		return color100;
	}

	public void setColor100(final ColorType color100) {
		this.color100 = color100;
	}

	public ColorType getColor200() {
		return color200;
	}

	public void setColor200(final ColorType color200) {
		this.color200 = color200;
	}

	public ColorType getColor300() {
		return color300;
	}

	public void setColor300(final ColorType color300) {
		this.color300 = color300;
	}

	public ColorType getColor400() {
		return color400;
	}

	public void setColor400(final ColorType color400) {
		this.color400 = color400;
	}

	public ColorType getColor500() {
		return color500;
	}

	public void setColor500(final ColorType color500) {
		this.color500 = color500;
	}

	public ColorType getColor600() {
		return color600;
	}

	public void setColor600(final ColorType color600) {
		this.color600 = color600;
	}

	public ColorType getColor700() {
		return color700;
	}

	public void setColor700(final ColorType color700) {
		this.color700 = color700;
	}

	public ColorType getColor800() {
		return color800;
	}

	public void setColor800(final ColorType color800) {
		this.color800 = color800;
	}

	public ColorType getColor900() {
		return color900;
	}

	public void setColor900(final ColorType color900) {
		this.color900 = color900;
	}

	public ColorType getColorA100() {
		return colorA100;
	}

	public void setColorA100(final ColorType colorA100) {
		this.colorA100 = colorA100;
	}

	public ColorType getColorA200() {
		return colorA200;
	}

	public void setColorA200(final ColorType colorA200) {
		this.colorA200 = colorA200;
	}

	public ColorType getColorA400() {
		return colorA400;
	}

	public void setColorA400(final ColorType colorA400) {
		this.colorA400 = colorA400;
	}

	public ColorType getColorA700() {
		return colorA700;
	}

	public void setColorA700(final ColorType colorA700) {
		this.colorA700 = colorA700;
	}

	/**
	 * Folds the fields as result = 31 * result + h with null as 0; after two fields the value is
	 * 961 + 31*h1 + h2, and overflow wraps silently. The fields hashed are exactly those compared
	 * in equals, so equal schemes get equal hashes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((color100 == null) ? 0 : color100.hashCode());
		result = prime * result + ((color200 == null) ? 0 : color200.hashCode());
		result = prime * result + ((color300 == null) ? 0 : color300.hashCode());
		result = prime * result + ((color400 == null) ? 0 : color400.hashCode());
		// color50 comes fifth, after color400, because the fields run in the lexical order of
		// their names; moving it changes the hash number but not equality.
		result = prime * result + ((color50 == null) ? 0 : color50.hashCode());
		result = prime * result + ((color500 == null) ? 0 : color500.hashCode());
		result = prime * result + ((color600 == null) ? 0 : color600.hashCode());
		result = prime * result + ((color700 == null) ? 0 : color700.hashCode());
		result = prime * result + ((color800 == null) ? 0 : color800.hashCode());
		result = prime * result + ((color900 == null) ? 0 : color900.hashCode());
		result = prime * result + ((colorA100 == null) ? 0 : colorA100.hashCode());
		result = prime * result + ((colorA200 == null) ? 0 : colorA200.hashCode());
		result = prime * result + ((colorA400 == null) ? 0 : colorA400.hashCode());
		result = prime * result + ((colorA700 == null) ? 0 : colorA700.hashCode());
		return result;
	}

	/**
	 * Uses getClass rather than instanceof, so a subclass instance never equals a plain
	 * ColorScheme; fields are compared in turn and false is returned at the first mismatch.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ColorScheme other = (ColorScheme) obj;
		// Null-safe pattern repeated for every field: a null slot matches only another null,
		// otherwise ColorType.equals decides.
		if (color100 == null) {
			if (other.color100 != null) {
				return false;
			}
		} else if (!color100.equals(other.color100)) {
			return false;
		}
		if (color200 == null) {
			if (other.color200 != null) {
				return false;
			}
		} else if (!color200.equals(other.color200)) {
			return false;
		}
		if (color300 == null) {
			if (other.color300 != null) {
				return false;
			}
		} else if (!color300.equals(other.color300)) {
			return false;
		}
		if (color400 == null) {
			if (other.color400 != null) {
				return false;
			}
		} else if (!color400.equals(other.color400)) {
			return false;
		}
		// color50 is checked after color400, in the same lexical order as in hashCode; the order
		// only decides how early a mismatch is found.
		if (color50 == null) {
			if (other.color50 != null) {
				return false;
			}
		} else if (!color50.equals(other.color50)) {
			return false;
		}
		if (color500 == null) {
			if (other.color500 != null) {
				return false;
			}
		} else if (!color500.equals(other.color500)) {
			return false;
		}
		if (color600 == null) {
			if (other.color600 != null) {
				return false;
			}
		} else if (!color600.equals(other.color600)) {
			return false;
		}
		if (color700 == null) {
			if (other.color700 != null) {
				return false;
			}
		} else if (!color700.equals(other.color700)) {
			return false;
		}
		if (color800 == null) {
			if (other.color800 != null) {
				return false;
			}
		} else if (!color800.equals(other.color800)) {
			return false;
		}
		if (color900 == null) {
			if (other.color900 != null) {
				return false;
			}
		} else if (!color900.equals(other.color900)) {
			return false;
		}
		if (colorA100 == null) {
			if (other.colorA100 != null) {
				return false;
			}
		} else if (!colorA100.equals(other.colorA100)) {
			return false;
		}
		if (colorA200 == null) {
			if (other.colorA200 != null) {
				return false;
			}
		} else if (!colorA200.equals(other.colorA200)) {
			return false;
		}
		if (colorA400 == null) {
			if (other.colorA400 != null) {
				return false;
			}
		} else if (!colorA400.equals(other.colorA400)) {
			return false;
		}
		if (colorA700 == null) {
			if (other.colorA700 != null) {
				return false;
			}
		} else if (!colorA700.equals(other.colorA700)) {
			return false;
		}
		// Reached only when all fourteen slots matched.
		return true;
	}

}
