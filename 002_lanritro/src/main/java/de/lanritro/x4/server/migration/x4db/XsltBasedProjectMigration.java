/*
 * Base for project updates that rewrite selected files of one project with an XSLT stylesheet run
 * by Saxon. execute walks the project directory, keeps the paths the subclass accepts in
 * toBeTransformed, and passes each one to migrate. migrate applies the stylesheet named by
 * xsltLocation and writes the result back to the same path. Subclasses can add stylesheet
 * parameters through getXsltParameters or override migrate to add further passes.
 */
package de.lanritro.x4.server.migration.x4db;

import com.google.common.io.ByteStreams;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.shared.xml.XmlTools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.TransformerFactoryImpl;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

public abstract class XsltBasedProjectMigration extends BaseProjectDescriptionUpdate {

    private final static Logger LOGGER = LoggerFactory.getLogger(XsltBasedProjectMigration.class);

    protected XsltBasedProjectMigration(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    @Override
    public void execute() {
        // All matching paths are collected and the walk is closed before any file is rewritten.
        List<Path> toBeMigrated = null;
        try (Stream<Path> paths = fileAccess.walk(configuration.getProjectPath())) {
            toBeMigrated = paths.filter(this::toBeTransformed).collect(Collectors.toList());
        } catch (IOException e) {
            throw new RuntimeException("Could not process project: " + configuration.getProjectPath(), e);
        }
        for (Path path : toBeMigrated) {
            LOGGER.debug("Trying to migrate: {}", path);
            migrate(path);
            LOGGER.debug("Migration successfull: {}", path);
        }

    }

    protected void migrate(Path path) {
        // The stylesheet is resolved through X4ProjectMigration's class, so a name without a
        // leading slash would be looked up inside that class's package.
        try (InputStream xslt = X4ProjectMigration.class.getResourceAsStream(xsltLocation())) {
            try (InputStream data = fileAccess.newInputStream(path)) {

                // A missing stylesheet only logs an error and leaves the file untouched, and
                // execute still logs success for that file.
                if (xslt == null) {
                    LOGGER.error("cannot find stylesheet for transformation of {} location {}",
                        this.getClass().getCanonicalName(), xsltLocation());
                    return;
                }

                Source xmlInput = new StreamSource(data);
                Source xsl = new StreamSource(xslt);

                Transformer transformer = new TransformerFactoryImpl().newTransformer(xsl);

                // Four-space indentation is requested only for file types marked indentable.
                if (FileType.valueOf(path).isIndentable()) {
                    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                    transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
                }

                getXsltParameters().forEach(transformer::setParameter);


                // These three parameters are set after the subclass ones, so they win on a name
                // clash. For x4db/repoA/projB/src/order.xml they are project projB, fileName order
                // and repository repoA.
                transformer.setParameter("project", getProjectName(path));
                transformer.setParameter("fileName", getFileNameWithoutExtension(path));
                transformer.setParameter("repository", getRepository(path));


                // The whole result is buffered in memory, so the file is opened for writing only
                // after the transformation succeeded; a failed transform keeps the original
                // content.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                transformer.transform(xmlInput, new StreamResult(baos));

                try (OutputStream os = fileAccess.newOutputStream(path)) {

                    // Process and adapter files are parsed again and pretty-printed; every other
                    // type is copied byte for byte.
                    if (FileType.valueOf(path).isProcessOrAdapter()) {
                        XmlTools xmlTools = new XmlTools();
                        Document doc = xmlTools.readFrom(new ByteArrayInputStream(baos.toByteArray()));
                        xmlTools.prettyPrint(doc, os);
                    } else {
                        ByteStreams.copy(new ByteArrayInputStream(baos.toByteArray()), os);
                    }
                }
            }
        } catch (TransformerException | IOException e) {
            throw new RuntimeException("Failed to migrate file: " + path, e);
        }
    }

    protected Map<String, Object> getXsltParameters() {
        return new HashMap<>();
    }

    protected String getProjectName(Path path) {
        Path x4dbPath = configuration.getX4dbPath();
        // The second segment below the X4DB root is the project directory. subpath throws for a
        // path with fewer than two segments below the root.
        return x4dbPath.relativize(path).subpath(1, 2).toString();
    }

    private String getFileNameWithoutExtension(Path path) {
        return FilenameUtils.getBaseName(path.getFileName().toString());
    }

    private String getRepository(Path path) {
        Path x4dbPath = configuration.getX4dbPath();
        return x4dbPath.relativize(path).subpath(0, 1).toString();
    }

    protected abstract boolean toBeTransformed(Path path);

    protected abstract String xsltLocation();
}
