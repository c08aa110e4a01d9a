/*
 * Reads a parametrization holding one empty Password variable, sets its value, writes it twice and
 * reads it back through one JAXB context.
 */
package de.lanritro.x4.core.api.parameter;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;

import jakarta.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

/**
 * A .param file as it is read and written: password values are stored encrypted.
 */
class ProjectParametrizationTest {

	@Test
	void anEditedPasswordWrittenTwiceIsStoredTheSameAndReadsBackAsEntered() throws Exception {
		JAXBContext jaxb = JAXBContext.newInstance(ProjectParametrization.class);
		// The Variable has type Password but no Value, so its value comes only from the edit
		// below.
		ProjectParametrization parameters = (ProjectParametrization) jaxb.createUnmarshaller().unmarshal(new StringReader(
				"<ProjectParametrization xmlns=\"http://lanritro.de/parameter/1.0\"><Variable name=\"secret\" type=\"Password\"/></ProjectParametrization>"));
		parameters.getVariables().get(0).setValue("s3cret");

		StringWriter first = new StringWriter();
		StringWriter second = new StringWriter();
		jaxb.createMarshaller().marshal(parameters, first);
		jaxb.createMarshaller().marshal(parameters, second);

		// Both writes of the same unchanged object must give the same text, so the stored form of
		// a password depends only on its value.
		assertEquals(first.toString(), second.toString());
		ProjectParametrization read = (ProjectParametrization) jaxb.createUnmarshaller().unmarshal(new StringReader(second.toString()));
		// Reading the written text gives back the value as set, not its stored form.
		assertEquals("s3cret", read.getVariables().get(0).getValue());
	}
}
