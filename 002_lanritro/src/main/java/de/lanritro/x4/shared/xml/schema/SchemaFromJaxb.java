/*
 * Compiles the XSDs that a JAXB context generates into a validation Schema. createSchemaRaw lets
 * JAXB write them into a ByteArrayStreamOutputResolver, then the project's schema factory compiles
 * all collected documents together.
 */
package de.lanritro.x4.shared.xml.schema;

import de.lanritro.x4.shared.xml.XMLImplementationProvider;

import jakarta.xml.bind.JAXBContext;

import java.io.IOException;

import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

/**
 * Generates the xsd of a JAXB context as a {@link Schema} to validate against.
 */
public class SchemaFromJaxb {

	public SchemaFromJaxb() {
		// nothing to initialize
	}

	public Schema generateSchema(JAXBContext jaxb) throws SAXException {
		ByteArrayStreamOutputResolver schemaOutput = createSchemaRaw(jaxb);
		SchemaFactory sf = XMLImplementationProvider.newXMLSchemaFactory();
		return sf.newSchema(schemaOutput.getSchemaContent());
	}

	private ByteArrayStreamOutputResolver createSchemaRaw(JAXBContext jaxb) throws SAXException {
		ByteArrayStreamOutputResolver schemaOutput = new ByteArrayStreamOutputResolver();
		try {
			jaxb.generateSchema(schemaOutput);
			return schemaOutput;
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}
}
