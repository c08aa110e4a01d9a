/*
 * Reads and writes a project's legacy XML description file through JAXB, using one shared instance
 * whose context and schema are built once. Reading validates against a schema generated from the
 * JAXB class and returns null when the file is absent or unreadable; writing replaces the file
 * with formatted XML.
 */
package de.lanritro.x4.server.migration.x4db;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.legacy.LegacyJaxbProjectDescription;
import de.lanritro.x4.shared.xml.XMLImplementationProvider;
import de.lanritro.x4.shared.xml.schema.SchemaFromJaxb;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.validation.Schema;

import org.xml.sax.SAXException;

/**
 * Class providing the dedicated read/write access for the project description.
 * This is done using the jaxb object LegacyJaxbProjectDescription.
 */
public class ProjectDescriptionUpdate {

	/**
	 * Created during class initialization, so a failure in the constructor shows up as
	 * ExceptionInInitializerError on first use of the class.
	 */
	public static final ProjectDescriptionUpdate INSTANCE = new ProjectDescriptionUpdate();

	private JAXBContext jaxbContext;
	private Schema schema;

	private ProjectDescriptionUpdate() {
		try {
			// JAXBContext is thread-safe and is kept for reuse; marshallers and unmarshallers are
			// not thread-safe, so each call creates its own.
			jaxbContext = JAXBContext.newInstance(LegacyJaxbProjectDescription.class);
			schema = new SchemaFromJaxb().generateSchema(jaxbContext);
		} catch (JAXBException | SAXException e) {
			throw new RuntimeException(
					"Could not create JAXB context for " + LegacyJaxbProjectDescription.class.getCanonicalName(), e);
		}
	}

	private Path getProjectDescriptionPath(Path projectPath) {
		// The file is named after the last path element: a project at /work/demo resolves to
		// /work/demo/demo.project.
		String projectName = projectPath.getFileName().toString();
		return projectPath.resolve(projectName + ".project");
	}

	public LegacyJaxbProjectDescription readProjectDescription(ProjectUpdateConfiguration configuration,
			FileAccess fileAccess) {
		Path projectFilePath = getProjectDescriptionPath(configuration.getProjectPath());
		if (fileAccess.isRegularFile(projectFilePath)) {
			try (InputStream inputStream = fileAccess.newInputStream(projectFilePath)) {
				XMLInputFactory inputFactory = XMLImplementationProvider.newXMLInputFactory();
				XMLStreamReader reader = inputFactory.createXMLStreamReader(inputStream);
				Unmarshaller unmarschaller = jaxbContext.createUnmarshaller();
				// With the schema set, a document that breaks the schema raises JAXBException,
				// which the catch below turns into a null result.
				unmarschaller.setSchema(schema);
				return unmarschaller.unmarshal(reader, LegacyJaxbProjectDescription.class).getValue();
			} catch (JAXBException | XMLStreamException | IOException e) {
				// an unreadable description is treated like a missing one
			}
		}
		// Null stands for both a missing file and an unreadable one; callers cannot tell the two
		// apart.
		return null;
	}

	public void writeProjectDescription(ProjectUpdateConfiguration configuration,
			LegacyJaxbProjectDescription projectDescription, FileAccess fileAccess) {
		// Writing goes through FileAccess and overwrites any existing description. Failures are
		// rethrown unchecked, unlike when reading. No schema is set on the marshaller, so the
		// output is not validated.
		try (OutputStream outputStream = fileAccess
				.newOutputStream(getProjectDescriptionPath(configuration.getProjectPath()))) {
			Marshaller marshaller = jaxbContext.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			marshaller.marshal(projectDescription, outputStream);
		} catch (IOException | JAXBException e) {
			throw new RuntimeException(e);
		}

	}

}
