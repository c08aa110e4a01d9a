/*
 * Generic base for migrations that load and save one JAXB-bound XML file per project, named after
 * the project folder plus a given extension. The constructor builds a JAXBContext for the bean
 * class and a Schema generated from it. readFile unmarshals the file through a StAX reader, with
 * that schema validating it. writeFile marshals a bean back over the same path with formatted
 * output. Any JAXB, StAX or I/O failure surfaces as a RuntimeException naming the bean class.
 */
package de.lanritro.x4.server.migration.x4db;

import de.lanritro.x4.server.migration.shared.AbstractProjectUpdate;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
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
import java.util.Optional;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.validation.Schema;

import org.xml.sax.SAXException;

public abstract class BaseProjectUpdateFiles<T> extends AbstractProjectUpdate {

    /**
     * Protected so that subclasses can replace the context and the schema; readFile and writeFile
     * use whatever is stored when they are called.
     */
    protected JAXBContext jaxbContext;

    protected Schema schema;

    private String fileExtension;
    private Class<T> beanClazz;

    protected BaseProjectUpdateFiles(ProjectUpdateConfiguration configuration, FileAccess fileAccess, String fileExtension, Class<T> clazz) {
        super(configuration, fileAccess);
        try {
            beanClazz = clazz;
            jaxbContext = JAXBContext.newInstance(clazz);
            schema = new SchemaFromJaxb().generateSchema(jaxbContext);
            this.fileExtension = fileExtension;
        } catch (JAXBException | SAXException e) {
            throw new RuntimeException("Could not create JAXB context for " + clazz.getCanonicalName(), e);
        }
    }

    protected Optional<T> getConfiguration() {
        // readFile either returns a value or throws, so the Optional is empty only when
        // unmarshalling yields a null value.
        return Optional.ofNullable(readFile());
    }

    protected Path getConfigurationPath(Path projectPath) {
        String projectName = projectPath.getFileName().toString();
        // The extension is appended as given and must carry its own dot: "repo/Shop" with ".wac"
        // gives "repo/Shop/Shop.wac".
        return projectPath.resolve(projectName + fileExtension);
    }

    private T readFile() {
        Path configurationFilePath = getConfigurationPath(configuration.getProjectPath());

        try (InputStream inputStream = fileAccess.newInputStream(configurationFilePath)) {
            XMLInputFactory inputFactory = XMLImplementationProvider.newXMLInputFactory();
            Unmarshaller unmarschaller = jaxbContext.createUnmarshaller();
            unmarschaller.setSchema(schema);
            // Because beanClazz is passed as the declared type, the root element need not be
            // mapped. Content that breaks the schema fails as a JAXBException.
            return unmarschaller.unmarshal(inputFactory.createXMLStreamReader(inputStream), beanClazz).getValue();
        } catch (JAXBException | XMLStreamException | IOException e) {
            throw new RuntimeException("Could not unmarshaller " + beanClazz.getCanonicalName(), e);
        }
    }

    protected void writeFile(T bean) {

        try (OutputStream outputStream = fileAccess.newOutputStream(getConfigurationPath(configuration.getProjectPath()))) {
            Marshaller marshaller = jaxbContext.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.marshal(bean, outputStream);
        } catch (IOException | JAXBException e) {
            throw new RuntimeException("Could not marshaller " + beanClazz.getCanonicalName(), e);
        }
    }

}
