/*
 * Parses a three-entry schedule document and runs DeprecatedSchedulerAttributeValidatior on it.
 * Only the cron entry carrying startDate yields a warning that names it. A cron entry without
 * dates and a Startup entry with startDate yield nothing. The result is compared as a whole set,
 * so message text and type must match exactly.
 */
package de.lanritro.x4.server.shared.problem.validators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.shared.validation.validators.rest.beans.ProblemDescription;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

/**
 * Start and end dates on a cron entry of a schedule file are reported as deprecated.
 */
class DeprecatedSchedulerAttributeValidatorTest {

	private final DeprecatedSchedulerAttributeValidatior validator = new DeprecatedSchedulerAttributeValidatior();

	@Test
	void cronEntriesWithDatesAreWarnedAboutAndStartupEntriesAreNot() throws Exception {
		// Claiming schedule files is how a validation run would select this validator.
		assertTrue(validator.handlesFileType(FileType.schedule));

		Set<ProblemDescription> problems = validator.validate(parse("<Schedule>"
				+ "<Cron id=\"22222222-2222-4222-8222-222222222222\" name=\"Nightly\" process=\"P.wrf\" active=\"true\""
				+ " cronExpression=\"0 0 1 * * ? *\" startDate=\"2024-01-01T00:00:00Z\"/>"
				+ "<Cron id=\"33333333-3333-4333-8333-333333333333\" name=\"Hourly\" process=\"P.wrf\" active=\"true\""
				+ " cronExpression=\"0 0 * * * ? *\"/>"
				+ "<Startup id=\"11111111-1111-4111-8111-111111111111\" name=\"Boot\" process=\"P.wrf\" active=\"true\""
				+ " startDate=\"2024-01-01T00:00:00Z\"/></Schedule>"));

		assertEquals(Set.of(new ProblemDescription("Cron execution [Nightly] contains deprecated attributes as StartDate and/or EndDate",
				ProblemDescription.Type.WARNING)), problems);
	}

	private static Document parse(String xml) throws Exception {
		// Parses the string as UTF-8 bytes with a default factory. The documents use no
		// namespaces, so namespace awareness does not matter here.
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}
}
