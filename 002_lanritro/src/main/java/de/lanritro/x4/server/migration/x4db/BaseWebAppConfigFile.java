/*
 * Binds the project's .wac file to the Configuration bean. After the superclass constructor, a
 * second JAXBContext and Schema for Configuration are built and stored in the inherited fields,
 * and reading, validation and writing use those.
 */
package de.lanritro.x4.server.migration.x4db;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.shared.webapp.beans.configuration.Configuration;
import de.lanritro.x4.shared.xml.schema.SchemaFromJaxb;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;

import org.xml.sax.SAXException;

public abstract class BaseWebAppConfigFile extends BaseProjectUpdateFiles<Configuration> {

    protected BaseWebAppConfigFile(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess, ".wac", Configuration.class);
        try {
            jaxbContext = JAXBContext.newInstance(Configuration.class);
            schema = new SchemaFromJaxb().generateSchema(jaxbContext);
        } catch (JAXBException | SAXException e) {
            throw new RuntimeException("Could not create JAXB context for " + Configuration.class.getCanonicalName(), e);
        }
    }
}
