/*
 * Adapter update that first lets the inherited stylesheet pass rewrite an adapter file, then runs
 * a second stylesheet on the same path, passing it the values of getOldOperation and
 * getNewOperation. The second pass reads the file as the first pass wrote it, so the two
 * stylesheets apply in sequence.
 */
package de.lanritro.x4.server.migration.x4db;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterDefinition;
import de.lanritro.x4.shared.xml.XmlTools;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.TransformerFactoryImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

public abstract class XsltBasedUpdateAdapterOperations extends XsltBasedUpdateWrfAdapterOperations {

    private final static Logger LOGGER = LoggerFactory.getLogger(XsltBasedUpdateAdapterOperations.class);

    public XsltBasedUpdateAdapterOperations(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
        try {
            // Replaces the inherited jaxbContext with one bound to AdapterDefinition; this runs
            // after the superclass constructor has finished.
            this.jaxbContext = JAXBContext.newInstance(AdapterDefinition.class);
        } catch (JAXBException e) {
            throw new RuntimeException("Could not initialize JAXB context!", e);
        }
    }

    @Override
    protected void migrate(Path adapterPath) {

        // If the first stylesheet is missing, super.migrate only logs and returns, and this second
        // pass still runs on the unchanged file.
        super.migrate(adapterPath);

        // migrate the adapter operations in addition to the adapter definition migrated by the super call

        try (InputStream xslt = X4ProjectMigration.class.getResourceAsStream(getAdapterTransformationFile())) {
            try (InputStream data = fileAccess.newInputStream(adapterPath)) {

                // A missing second stylesheet leaves the file with the result of the first pass.
                if (xslt == null) {
                    LOGGER.error("cannot find stylesheet for transformation of {} location {}",
                        this.getClass().getCanonicalName(), getAdapterTransformationFile());
                    return;
                }

                Source xmlInput = new StreamSource(data);
                Source xsl = new StreamSource(xslt);

                Transformer transformer = new TransformerFactoryImpl().newTransformer(xsl);

                // Only these two parameters reach this stylesheet; project, fileName and
                // repository are not passed, and no indent property is set because the result is
                // pretty-printed below.
                transformer.setParameter("oldOperation", getOldOperation());
                transformer.setParameter("newOperation", getNewOperation());


                // The result is buffered in memory, so the file is only truncated for writing
                // after the transformation succeeded.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                transformer.transform(xmlInput, new StreamResult(baos));

                // pretty print the transformation result
                try (OutputStream os = fileAccess.newOutputStream(adapterPath)) {
                    XmlTools xmlTools = new XmlTools();
                    Document doc = xmlTools.readFrom(new ByteArrayInputStream(baos.toByteArray()));
                    xmlTools.prettyPrint(doc, os);
                }
            }
        } catch (TransformerException | IOException e) {
            throw new RuntimeException("Failed to migrate file: " + adapterPath, e);
        }

    }

    /**
     * Overridable classpath location, resolved through X4ProjectMigration's class like the first
     * stylesheet.
     */
    protected String getAdapterTransformationFile() {
        return "/de/lanritro/x4/server/migration/x4db/updateAdapterOperations.xsl";
    }
}
