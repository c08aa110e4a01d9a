/*
 * Binds the project's .login file to the Login bean. After the superclass constructor, a fresh
 * JAXBContext and Schema for Login replace the inherited ones, and reading, validation and writing
 * use them. A failure here surfaces as a RuntimeException.
 */
package de.lanritro.x4.server.migration.x4db;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.shared.webapp.beans.Login;
import de.lanritro.x4.shared.xml.schema.SchemaFromJaxb;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;

import org.xml.sax.SAXException;

public abstract class BaseWebAppLoginFile extends BaseProjectUpdateFiles<Login> {

    protected BaseWebAppLoginFile(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess, ".login", Login.class);
        try {
            jaxbContext = JAXBContext.newInstance(Login.class);
            schema = new SchemaFromJaxb().generateSchema(jaxbContext);
        } catch (JAXBException | SAXException e) {
            throw new RuntimeException("Could not create JAXB context for " + Login.class.getCanonicalName(), e);
        }
    }
}
