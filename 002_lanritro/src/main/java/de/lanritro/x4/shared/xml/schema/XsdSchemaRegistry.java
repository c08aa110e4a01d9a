/*
 * Loads XSD files from the classpath by base name, compiles each once and caches it in a shared
 * singleton. getSchema checks the concurrent map and calls readSchema only for names not yet
 * cached.
 */
package de.lanritro.x4.shared.xml.schema;

import de.lanritro.x4.shared.xml.XMLImplementationProvider;
import de.lanritro.x4.shared.xml.exception.XsdSchemaException;

import java.net.URL;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.xml.sax.SAXException;

public class XsdSchemaRegistry {
	private final static String ABSOLUTE_PATH = "/";
	public final static XsdSchemaRegistry INSTANCE = new XsdSchemaRegistry();

	private final SchemaFactory schemaFactory = XMLImplementationProvider.newXMLSchemaFactory();

	private final Map<String, Schema> schemas = new ConcurrentHashMap<>();

	private XsdSchemaRegistry() {
		// empty on purpose
	}

	public Schema getSchema(String fileEnding) {
		// If readSchema throws, nothing is cached, so a later call for that name retries.
		return schemas.computeIfAbsent(fileEnding, this::readSchema);
	}

	/**
	 * Synchronized so the one shared SchemaFactory is never used concurrently. For "order" it
	 * tries "order.xsd" via the context class loader, then "/order.xsd" via this class.
	 */
	private synchronized Schema readSchema(String fileEnding) {
		String schemaFileName = ABSOLUTE_PATH + fileEnding + ".xsd";
		try {
			return schemaFactory
					.newSchema(
							Optional
									.ofNullable(
											Thread.currentThread()
													.getContextClassLoader()
													.getResource(fileEnding + ".xsd")
									)
									.or(() -> Optional
											.ofNullable(XsdSchemaRegistry.class.getResource(schemaFileName))
									)
									.orElseThrow(() -> new XsdSchemaException(
											"Could not find " + schemaFileName + " on classpath."
									))
					);
		} catch (SAXException e) {
			throw new XsdSchemaException("Could not parse " + schemaFileName + ".", e);
		}

	}
}
