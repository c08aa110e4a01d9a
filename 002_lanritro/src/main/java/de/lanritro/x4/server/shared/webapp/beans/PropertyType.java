/*
 * Thirteen value kinds; @Binding allowedTypes picks from them, for example Color and Integer.
 */
package de.lanritro.x4.server.shared.webapp.beans;

import jakarta.xml.bind.annotation.XmlEnum;

/**
 * allowed property-types
 */
@XmlEnum
public enum PropertyType {
	String,
	
	Boolean,
	
	Integer,
	
	Decimal,
	
	Date,
	
	DateTime,
	
	Complex,
	
	List,
	
	Base64,
	
	Color,
	
	Image,
	
	Video,
	
	URL;
}
