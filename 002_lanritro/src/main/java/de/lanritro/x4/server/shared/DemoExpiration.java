/*
 * Decides once, at class load, whether and when this build stops working, and lets callers refuse
 * service after that moment. The static initializer picks a rule from the current version's
 * qualifier, turns the build timestamp into a local date-time through calculateExpiration and logs
 * a banner if a date was set. After that the date is only read: isExpired compares it with the
 * local clock, and throwIfExpired turns a true result into an unchecked DemoExpirationException.
 */
package de.lanritro.x4.server.shared;

import com.google.common.annotations.VisibleForTesting;

import de.lanritro.x4.core.api.project.beans.Version;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.function.UnaryOperator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DemoExpiration {

	/**
	 * Prepended to the expiration warning so the message stands out in the log.
	 */
	private static final String DEMO_VERSION_ASCII_ART = 
			"\n" + 
			"\n" + 
			"  ____  U _____ u  __  __    U  ___ u    __     __ U _____ u   ____     ____                U  ___ u  _   _     \r\n" + 
			" |  _\"\\ \\| ___\"|/U|' \\/ '|u   \\/\"_ \\/    \\ \\   /\"/u\\| ___\"|/U |  _\"\\ u / __\"| u      ___     \\/\"_ \\/ | \\ |\"|    \r\n" + 
			"/| | | | |  _|\"  \\| |\\/| |/   | | | |     \\ \\ / //  |  _|\"   \\| |_) |/<\\___ \\/      |_\"_|    | | | |<|  \\| |>   \r\n" + 
			"U| |_| |\\| |___   | |  | |.-,_| |_| |     /\\ V /_,-.| |___    |  _ <   u___) |       | | .-,_| |_| |U| |\\  |u   \r\n" + 
			" |____/ u|_____|  |_|  |_| \\_)-\\___/     U  \\_/-(_/ |_____|   |_| \\_\\  |____/>>    U/| |\\u\\_)-\\___/  |_| \\_|    \r\n" + 
			"  |||_   <<   >> <<,-,,-.       \\\\         //       <<   >>   //   \\\\_  )(  (__).-,_|___|_,-.  \\\\    ||   \\\\,-. \r\n" + 
			" (__)_) (__) (__) (./  \\.)     (__)       (__)     (__) (__) (__)  (__)(__)      \\_)-' '-(_/  (__)   (_\")  (_/\n" + 
			"\n";

	/**
	 * Read by ZonedDateTime.parse, so it must keep an ISO form with an offset or zone;
	 * package-visible for tests.
	 */
	@VisibleForTesting
	static final String buildTimestamp = "2023-05-24T12:15:19Z";

	private static final Logger LOGGER = LoggerFactory.getLogger(DemoExpiration.class);

	/**
	 * Null means the build never expires; written only by the static initializer.
	 */
	private static LocalDateTime expirationDate;

	private static final String expirationParameter = "off";

	static {
		// Qualifiers are checked in this order, and only the first match sets the date.
		if (Version.getCurrentVersion().getQualifier().equals("SNAPSHOT")) {
			// SNAPSHOT versions expire eight weeks after the build
			expirationDate = calculateExpiration(buildTimestamp, e -> e.plusWeeks(8));
		} else if (Version.getCurrentVersion().getQualifier().equals("BETA") || Version.getCurrentVersion().getQualifier().equals("ALPHA")) {
			// BETA or ALPHA versions expire three months after the build
			expirationDate = calculateExpiration(buildTimestamp, e -> e.plusMonths(3));
		} else if (Version.getCurrentVersion().getQualifier().equals("DEVDAY")) {
			// DEVDAY versions are valid until the end of November
			expirationDate = calculateExpiration(buildTimestamp, e -> e.withMonth(11).withDayOfMonth(30).withHour(23).withMinute(59).withSecond(59));			
		} else if ("off".equals(expirationParameter)) {
			// no expiration
			expirationDate = null;
		} else {
			// otherwise use the expiration date passed via parameter
			expirationDate = calculateExpiration(expirationParameter, UnaryOperator.identity());
		}
		// The banner is logged at most once per class load, and only when a date exists.
		if (expirationDate != null) {
			LOGGER.warn(DEMO_VERSION_ASCII_ART + ">>>>>>>>>>>>>>>>>>>>>>>> THIS DEMO VERSION WILL EXPIRE AT: " + DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(expirationDate) + " <<<<<<<<<<<<<<<<<<<<<<<<\n");
		}
	}

	public static class DemoExpirationException extends RuntimeException {
		private static final long serialVersionUID = 9182731589482562166L;

		public DemoExpirationException() {
			super("The demo period has expired.");
		}
	}

	private DemoExpiration() {
	}

	public static void throwIfExpired() {
		if (isExpired()) {
			throw new DemoExpirationException();
		}
	}

	/**
	 * Strictly after, so at the exact expiration moment the build still counts as valid.
	 */
	public static boolean isExpired() {
		return expirationDate != null && LocalDateTime.now().isAfter(expirationDate);
	}

	/**
	 * The timestamp is moved to the system zone before the rule is applied, so a build stamped
	 * 23:00 UTC on a UTC+2 machine counts from 01:00 the next local day, and the DEVDAY rule lands
	 * on 30 November of that local year.
	 */
	private static LocalDateTime calculateExpiration(final String text, final UnaryOperator<LocalDateTime> modifyFunction) {
		try {
			return modifyFunction.apply(ZonedDateTime.parse(text).withZoneSameInstant(ZoneOffset.systemDefault()).toLocalDateTime());
		} catch (final DateTimeParseException e) {
			// Text that does not parse yields the current moment, so isExpired turns true as soon
			// as the clock moves on.
			return LocalDateTime.now();
		}
	}

}
