/*
 * Holds fifteen chart colors, each a ColorType: twelve numbered colors and three gauge axis
 * colors, bound to XML by JAXB through its fields. The no-argument constructor fills every slot
 * with a built-in default, while the full constructor stores all fifteen values as given, nulls
 * included. Getters and setters only read or replace the stored references. equals and hashCode
 * both cover all fifteen fields and treat null as a value of its own, so two schemes match only
 * when every slot matches.
 */
package de.lanritro.x4.server.shared.webapp.theming;

import de.lanritro.x4.core.api.config.ChangeableAtRuntime;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Class that represents a scheme for coloring charts.
 *
 */
@XmlType(name = "ChartScheme")

@XmlAccessorType(XmlAccessType.FIELD)
public class ChartScheme {

	/**
	 * As static constants these are not mapped to XML under field access; they only supply the
	 * second ColorType argument in the default constructor.
	 */
	private static final String BLACK_HEX_COLOR = "#000000";
	private static final String WHITE_HEX_COLOR = "#ffffff";

	/**
	 * JAXB reads and writes this field directly under the tag Color01; the XML name comes from
	 * this attribute, so renaming the Java field leaves the XML unchanged.
	 */
	@XmlElement(name = "Color01")
	@ChangeableAtRuntime
	private ColorType color01;

	@XmlElement(name = "Color02")
	@ChangeableAtRuntime
	private ColorType color02;

	@XmlElement(name = "Color03")
	@ChangeableAtRuntime
	private ColorType color03;

	@XmlElement(name = "Color04")
	@ChangeableAtRuntime
	private ColorType color04;

	@XmlElement(name = "Color05")
	@ChangeableAtRuntime
	private ColorType color05;

	@XmlElement(name = "Color06")
	@ChangeableAtRuntime
	private ColorType color06;

	@XmlElement(name = "Color07")
	@ChangeableAtRuntime
	private ColorType color07;

	@XmlElement(name = "Color08")
	@ChangeableAtRuntime
	private ColorType color08;

	@XmlElement(name = "Color09")
	@ChangeableAtRuntime
	private ColorType color09;

	@XmlElement(name = "Color10")
	@ChangeableAtRuntime
	private ColorType color10;

	@XmlElement(name = "Color11")
	@ChangeableAtRuntime
	private ColorType color11;

	@XmlElement(name = "Color12")
	@ChangeableAtRuntime
	private ColorType color12;

	@XmlElement(name = "ColorGaugeAxisMin")
	@ChangeableAtRuntime
	private ColorType colorGaugeAxisMin;

	@XmlElement(name = "ColorGaugeAxisMiddle")
	@ChangeableAtRuntime
	private ColorType colorGaugeAxisMiddle;

	@XmlElement(name = "ColorGaugeAxisMax")
	@ChangeableAtRuntime
	private ColorType colorGaugeAxisMax;

	/*
	 * Default chart colors.
	 */
	public ChartScheme() {
		// Each slot gets its own new ColorType, so two default schemes never share an instance.
		// Because JAXB creates objects through this constructor when unmarshalling, an element
		// missing from the XML keeps the default set here.
		setColor01(new ColorType("#e7aada", BLACK_HEX_COLOR));
		setColor02(new ColorType("#84c08c", BLACK_HEX_COLOR));
		setColor03(new ColorType("#adb7f4", BLACK_HEX_COLOR));
		setColor04(new ColorType("#d4e2a2", BLACK_HEX_COLOR));
		setColor05(new ColorType("#4abfe8", BLACK_HEX_COLOR));
		setColor06(new ColorType("#eabf8d", BLACK_HEX_COLOR));
		setColor07(new ColorType("#78ccf9", BLACK_HEX_COLOR));
		setColor08(new ColorType("#abb87a", BLACK_HEX_COLOR));
		setColor09(new ColorType("#f6a2ac", BLACK_HEX_COLOR));
		setColor10(new ColorType("#82e8db", BLACK_HEX_COLOR));
		setColor11(new ColorType("#9cdfb4", BLACK_HEX_COLOR));
		setColor12(new ColorType("#55cdd8", BLACK_HEX_COLOR));
		// The three gauge colors take white as the second argument, while colors 1 to 12 above all
		// take black.
		setColorGaugeAxisMin(new ColorType("#228b22", WHITE_HEX_COLOR));
		setColorGaugeAxisMiddle(new ColorType("#3e5570", WHITE_HEX_COLOR));
		setColorGaugeAxisMax(new ColorType("#ff4500", WHITE_HEX_COLOR));

	}

	/**
	 * Assigns the arguments directly, bypassing the defaults: a null argument leaves that slot
	 * null, which equals and hashCode accept. The parameters run in field order, and all share one
	 * type, so two swapped arguments still compile and land in the wrong slots.
	 */
	public ChartScheme(final ColorType color01, final ColorType color02, final ColorType color03, final ColorType color04, final ColorType color05,
			final ColorType color06, final ColorType color07, final ColorType color08, final ColorType color09, final ColorType color10, final ColorType color11,
			final ColorType color12, final ColorType colorGaugeAxisMin, final ColorType colorGaugeAxisMiddle, final ColorType colorGaugeAxisMax) {
		this.color01 = color01;
		this.color02 = color02;
		this.color03 = color03;
		this.color04 = color04;
		this.color05 = color05;
		this.color06 = color06;
		this.color07 = color07;
		this.color08 = color08;
		this.color09 = color09;
		this.color10 = color10;
		this.color11 = color11;
		this.color12 = color12;
		this.colorGaugeAxisMin = colorGaugeAxisMin;
		this.colorGaugeAxisMiddle = colorGaugeAxisMiddle;
		this.colorGaugeAxisMax = colorGaugeAxisMax;
	}

	/**
	 * Returns the held reference itself; it is null only if null was set or passed to the full
	 * constructor.
	 */
	public ColorType getColor01() {
		return color01;
	}

	/**
	 * Stores the reference as given with no null check; a null slot is compared and hashed as null
	 * and is left out when marshalled.
	 */
	public void setColor01(final ColorType color01) {
		this.color01 = color01;
	}

	public ColorType getColor02() {
		return color02;
	}

	public void setColor02(final ColorType color02) {
		this.color02 = color02;
	}

	public ColorType getColor03() {
		return color03;
	}

	public void setColor03(final ColorType color03) {
		this.color03 = color03;
	}

	public ColorType getColor04() {
		return color04;
	}

	public void setColor04(final ColorType color04) {
		this.color04 = color04;
	}

	public ColorType getColor05() {
		return color05;
	}

	public void setColor05(final ColorType color05) {
		this.color05 = color05;
	}

	public ColorType getColor06() {
		return color06;
	}

	public void setColor06(final ColorType color06) {
		this.color06 = color06;
	}

	public ColorType getColor07() {
		return color07;
	}

	public void setColor07(final ColorType color07) {
		this.color07 = color07;
	}

	public ColorType getColor08() {
		return color08;
	}

	public void setColor08(final ColorType color08) {
		this.color08 = color08;
	}

	public ColorType getColor09() {
		return color09;
	}

	public void setColor09(final ColorType color09) {
		this.color09 = color09;
	}

	public ColorType getColor10() {
		return color10;
	}

	public void setColor10(final ColorType color10) {
		this.color10 = color10;
	}

	public ColorType getColor11() {
		return color11;
	}

	public void setColor11(final ColorType color11) {
		this.color11 = color11;
	}

	public ColorType getColor12() {
		return color12;
	}

	public void setColor12(final ColorType color12) {
		this.color12 = color12;
	}

	public ColorType getColorGaugeAxisMin() {
		return colorGaugeAxisMin;
	}

	public void setColorGaugeAxisMin(final ColorType colorGaugeAxisMin) {
		this.colorGaugeAxisMin = colorGaugeAxisMin;
	}

	public ColorType getColorGaugeAxisMiddle() {
		return colorGaugeAxisMiddle;
	}

	public void setColorGaugeAxisMiddle(final ColorType colorGaugeAxisMiddle) {
		this.colorGaugeAxisMiddle = colorGaugeAxisMiddle;
	}

	public ColorType getColorGaugeAxisMax() {
		return colorGaugeAxisMax;
	}

	public void setColorGaugeAxisMax(final ColorType colorGaugeAxisMax) {
		this.colorGaugeAxisMax = colorGaugeAxisMax;
	}

	/**
	 * Folds the fields in one at a time as result = 31 * result + h, with null counting as 0;
	 * after two fields the value is 961 + 31*h1 + h2. Int overflow wraps silently, which a hash
	 * code allows. The fields hashed are exactly those compared in equals, so equal schemes get
	 * equal hashes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((color01 == null) ? 0 : color01.hashCode());
		result = prime * result + ((color02 == null) ? 0 : color02.hashCode());
		result = prime * result + ((color03 == null) ? 0 : color03.hashCode());
		result = prime * result + ((color04 == null) ? 0 : color04.hashCode());
		result = prime * result + ((color05 == null) ? 0 : color05.hashCode());
		result = prime * result + ((color06 == null) ? 0 : color06.hashCode());
		result = prime * result + ((color07 == null) ? 0 : color07.hashCode());
		result = prime * result + ((color08 == null) ? 0 : color08.hashCode());
		result = prime * result + ((color09 == null) ? 0 : color09.hashCode());
		result = prime * result + ((color10 == null) ? 0 : color10.hashCode());
		result = prime * result + ((color11 == null) ? 0 : color11.hashCode());
		result = prime * result + ((color12 == null) ? 0 : color12.hashCode());
		// The gauge fields are hashed max, middle, min, the reverse of their declaration order;
		// this changes the resulting number but not which schemes count as equal.
		result = prime * result + ((colorGaugeAxisMax == null) ? 0 : colorGaugeAxisMax.hashCode());
		result = prime * result + ((colorGaugeAxisMiddle == null) ? 0 : colorGaugeAxisMiddle.hashCode());
		result = prime * result + ((colorGaugeAxisMin == null) ? 0 : colorGaugeAxisMin.hashCode());
		return result;
	}

	/**
	 * Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
	 * ChartScheme. Fields are compared in turn and false is returned at the first mismatch.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ChartScheme other = (ChartScheme) obj;
		// Null-safe pattern repeated for every field: if this side is null the other must be null
		// too, otherwise ColorType.equals decides.
		if (color01 == null) {
			if (other.color01 != null) {
				return false;
			}
		} else if (!color01.equals(other.color01)) {
			return false;
		}
		if (color02 == null) {
			if (other.color02 != null) {
				return false;
			}
		} else if (!color02.equals(other.color02)) {
			return false;
		}
		if (color03 == null) {
			if (other.color03 != null) {
				return false;
			}
		} else if (!color03.equals(other.color03)) {
			return false;
		}
		if (color04 == null) {
			if (other.color04 != null) {
				return false;
			}
		} else if (!color04.equals(other.color04)) {
			return false;
		}
		if (color05 == null) {
			if (other.color05 != null) {
				return false;
			}
		} else if (!color05.equals(other.color05)) {
			return false;
		}
		if (color06 == null) {
			if (other.color06 != null) {
				return false;
			}
		} else if (!color06.equals(other.color06)) {
			return false;
		}
		if (color07 == null) {
			if (other.color07 != null) {
				return false;
			}
		} else if (!color07.equals(other.color07)) {
			return false;
		}
		if (color08 == null) {
			if (other.color08 != null) {
				return false;
			}
		} else if (!color08.equals(other.color08)) {
			return false;
		}
		if (color09 == null) {
			if (other.color09 != null) {
				return false;
			}
		} else if (!color09.equals(other.color09)) {
			return false;
		}
		if (color10 == null) {
			if (other.color10 != null) {
				return false;
			}
		} else if (!color10.equals(other.color10)) {
			return false;
		}
		if (color11 == null) {
			if (other.color11 != null) {
				return false;
			}
		} else if (!color11.equals(other.color11)) {
			return false;
		}
		if (color12 == null) {
			if (other.color12 != null) {
				return false;
			}
		} else if (!color12.equals(other.color12)) {
			return false;
		}
		// The gauge fields are checked in the same reversed order as in hashCode; the order only
		// decides how early a mismatch is found.
		if (colorGaugeAxisMax == null) {
			if (other.colorGaugeAxisMax != null) {
				return false;
			}
		} else if (!colorGaugeAxisMax.equals(other.colorGaugeAxisMax)) {
			return false;
		}
		if (colorGaugeAxisMiddle == null) {
			if (other.colorGaugeAxisMiddle != null) {
				return false;
			}
		} else if (!colorGaugeAxisMiddle.equals(other.colorGaugeAxisMiddle)) {
			return false;
		}
		if (colorGaugeAxisMin == null) {
			if (other.colorGaugeAxisMin != null) {
				return false;
			}
		} else if (!colorGaugeAxisMin.equals(other.colorGaugeAxisMin)) {
			return false;
		}
		// Reached only when all fifteen slots matched.
		return true;
	}

}
