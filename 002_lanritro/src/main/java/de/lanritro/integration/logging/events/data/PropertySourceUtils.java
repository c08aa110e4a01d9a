/*
 * Static factories that wrap one named value as a PropertySource lambda. Nothing is written when
 * the factory is called; the value goes out only when the returned source is given a writer, which
 * then gets a propertyValue call, or propertyObject for wrappers.
 */
package de.lanritro.integration.logging.events.data;

import de.lanritro.integration.logging.events.io.PropertySource;

import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

public class PropertySourceUtils {
	
	private PropertySourceUtils() {
	}
	
	public static PropertySource wrapperProperty(String name, PropertySource property) {
		return w -> {
			w.propertyObject(name, property);
		};
	}
	
	public static PropertySource stringProperty(String name, String value) {
		return w -> {
			w.propertyValue(name, value);
		};
	}
	
	public static PropertySource booleanProperty(String name, boolean value) {
		return w -> {
			w.propertyValue(name, value);
		};
	}
	
	public static PropertySource intProperty(String name, int value) {
		return w -> {
			w.propertyValue(name, value);
		};
	}
	
	public static PropertySource doubleProperty(String name, double value) {
		return w -> {
			w.propertyValue(name, value);
		};
	}
	
	public static PropertySource floatProperty(String name, float value) {
		return w -> {
			w.propertyValue(name, value);
		};
	}
	
	public static PropertySource longProperty(String name, long value) {
		return w -> {
			w.propertyValue(name, value);
		};
	}	
	
	/**
	 * Parsing runs at once, not in the lambda, so bad text throws DateTimeParseException here. The
	 * text must be an ISO local date-time without offset, read in the JVM default time zone.
	 */
	public static PropertySource instantProperty(String name, String value) {
		return instantProperty(name, 
			Instant.from(DateTimeFormatter.ISO_LOCAL_DATE_TIME
				.withZone(TimeZone.getDefault().toZoneId()).parse(value)));
	}
	
	public static PropertySource instantProperty(String name, Instant value) {
		return w -> {
			w.propertyValue(name, value);
		};
	}
	
	/**
	 * Splitting and parsing are deferred into the lambda, so bad text fails only when written.
	 * Latitude comes first, then longitude, split on comma or semicolon: "52.5;13.4" gives
	 * name.lat=52.5 and name.lon=13.4. Fewer than two parts throws ArrayIndexOutOfBoundsException,
	 * and extra parts are ignored.
	 */
	public static PropertySource locationProperty(String name, String value) {
		return w -> {
			String location[] = value.split("[,;]");
			w.propertyValue(name + ".lat", Double.parseDouble(location[0]));
			w.propertyValue(name + ".lon", Double.parseDouble(location[1]));			
		};		
	}
}
