/*
 * Maps built-in parameter type names to converters that parse a string value and throw
 * ParameterTypeConversionException when it does not fit. Names are stored and looked up
 * lower-cased, so matching ignores case. An unknown name yields null, which the validator treats
 * as an enum type.
 */
package de.lanritro.x4.core.parameter.validation;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

public class ProjectParameterTypes {

	private ProjectParameterTypes() {
	}

	/**
	 * Filled once when the class loads and only read afterwards.
	 */
	private static final Map<String, TypeConverter<String, Object>> conversion = new HashMap<>(init());

	private static Map<String, TypeConverter<String, Object>> init() {
		Map<String, TypeConverter<String, Object>> conversion = new HashMap<>();
		conversion.put("String".toLowerCase(), ProjectParameterTypes::identity);
		conversion.put("Integer".toLowerCase(), ProjectParameterTypes::convertToInteger);
		conversion.put("Decimal".toLowerCase(), ProjectParameterTypes::convertToDecimal);
		conversion.put("Boolean".toLowerCase(), ProjectParameterTypes::convertToBoolean);
		conversion.put("Date".toLowerCase(), ProjectParameterTypes::convertToDate);
		conversion.put("DateTime".toLowerCase(), ProjectParameterTypes::convertToDateTime);
		conversion.put("Password".toLowerCase(), ProjectParameterTypes::identity);
		return conversion;
	}

	public static TypeConverter<String, Object> getConverterForType(String typeAsString) {
		return conversion.get(typeAsString.toLowerCase());
	}

	@FunctionalInterface
	public interface TypeConverter<S, T> {
		/**
		 * Declares no checked exception, so the conversion exception thrown through these method
		 * references must be unchecked.
		 */
		public T convert(S inputValue);
	}

	/**
	 * Used for String and Password, so any value, null included, passes.
	 */
	private static String identity(String inputValue) {
		return inputValue;
	}

	private static Integer convertToInteger(String inputValue) throws ParameterTypeConversionException {
		// Null and blank text are rejected up front; parseInt does not trim, so " 12" still fails
		// while "12" gives 12.
		if (inputValue != null && !inputValue.isEmpty() && !inputValue.isBlank()) {
			try {
				return Integer.parseInt(inputValue);
			} catch (NumberFormatException e) {
				throw new ParameterTypeConversionException(e);
			}
		} else {
			throw new ParameterTypeConversionException("Integer value cannot be null or empty");
		}
	}

	private static Float convertToDecimal(String inputValue) {
		if (inputValue != null && !inputValue.isEmpty() && !inputValue.isBlank()) {
			try {
				// parseFloat skips surrounding whitespace and also accepts forms such as 1e3 or
				// NaN.
				return Float.parseFloat(inputValue);
			} catch (NumberFormatException e) {
				throw new ParameterTypeConversionException(e);
			}
		} else {
			throw new ParameterTypeConversionException("Decimal value cannot be null or empty");
		}
	}

	private static Boolean convertToBoolean(String inputValue) {
		// Only true or false, in any letter case, pass; every other text, null included, throws
		// this same message.
		if (inputValue != null && (inputValue.equalsIgnoreCase("true") || inputValue.equalsIgnoreCase("false"))) {
			return Boolean.valueOf(inputValue);
		}
		throw new ParameterTypeConversionException("Boolean value cannot be null or empty");
	}

	private static LocalDate convertToDate(String inputValue) {
		try {
			// Expects ISO year-month-day text; a null value fails inside parse and is wrapped as
			// well.
			return LocalDate.parse(inputValue);
		} catch (Exception e) {
			throw new ParameterTypeConversionException(e);
		}
	}

	private static LocalDateTime convertToDateTime(String inputValue) {
		try {
			// Needs a date and a time joined by T, as the ISO format of LocalDateTime.parse
			// requires.
			return LocalDateTime.parse(inputValue);
		} catch (Exception e) {
			throw new ParameterTypeConversionException(e);
		}
	}

}
