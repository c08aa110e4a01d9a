/*
 * An abstract migration that rewrites every wrf file in the project through an XSLT stylesheet,
 * once for each adapter definition that refers to a given adapter class. toBeTransformed accepts
 * only an fa file whose parsed AdapterDefinition has a name, code or iXname equal to
 * getAdapterClassName(). migrate takes such an adapter path, walks the whole project and
 * transforms each wrf file in place. The transform receives the subclass's old and new operation
 * strings and the adapter's path relative to its project. The JAXB context is built once per
 * instance and shared by every definition read.
 */
package de.lanritro.x4.server.migration.x4db;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.shared.adapters.rest.beans.AdapterDefinition;
import de.lanritro.x4.shared.xml.XmlTools;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.TransformerFactoryImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

public abstract class XsltBasedUpdateWrfAdapterOperations extends XsltBasedProjectMigration {

    private static final Logger LOGGER = LoggerFactory.getLogger(XsltBasedUpdateWrfAdapterOperations.class);

    /**
     * Bound to AdapterDefinition only and reused for all reads; each read creates its own
     * Unmarshaller from it, because a JAXBContext may be shared while an Unmarshaller should not
     * be.
     */
    JAXBContext jaxbContext;

    public XsltBasedUpdateWrfAdapterOperations(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
        try {
            jaxbContext = JAXBContext.newInstance(AdapterDefinition.class);
        } catch (JAXBException e) {
            // Turning the checked exception into a RuntimeException makes a broken JAXB setup fail
            // at construction, before any file is touched.
            throw new RuntimeException("Could not initialize JAXB context!", e);
        }
    }

    @Override
    protected boolean toBeTransformed(Path path) {
        FileType fileType = FileType.valueOf(path);
        String adapterClassName = getAdapterClassName();
        // Only fa files are parsed; any other type, or an fa file that cannot be read or
        // unmarshalled (empty Optional), yields false instead of an error.
        if (fileType == FileType.fa) {
            Optional<AdapterDefinition> adapterDefinition = readDefintion(path);
            if(adapterDefinition.isPresent()) {
                AdapterDefinition adapterDefinitionContent = adapterDefinition.get();
                return adapterClassName.equals(adapterDefinitionContent.getName())
                    || adapterClassName.equals(adapterDefinitionContent.getCode())
                    || adapterClassName.equals(adapterDefinitionContent.getiXname());
            }
        }
        return false;
    }

    @Override
    protected void migrate(Path adapterPath) {
        // The project is walked again on every call, so with two matching adapters each wrf file
        // is transformed twice, once with each adapter's path.
        getProcessList().forEach(processPath -> transformXmlFromXsl(processPath, adapterPath));
    }

    private Optional<AdapterDefinition> readDefintion(Path path) {
        try (InputStream inputStream = Files.newInputStream(path)) {
            Unmarshaller unmarschaller = jaxbContext.createUnmarshaller();
            return Optional.of((AdapterDefinition) unmarschaller.unmarshal(inputStream));
        } catch (JAXBException | IOException e) {
            // Read and parse failures are folded into an empty result, so one unreadable fa file
            // only excludes itself from the migration.
            return Optional.empty();
        }
    }

    @Override
    protected String xsltLocation() {
        return "/de/lanritro/x4/server/migration/x4db/updateWrfAdapterOperations.xsl";
    }

    private List<Path> getProcessList() {
        // The walk stream is collected inside try-with-resources so it is closed before the list
        // is returned.
        try (Stream<Path> paths = fileAccess.walk(configuration.getProjectPath())) {
            return paths
                    .filter(this::isWRFFile)
                    .collect(Collectors.toList());
        } catch (IOException e) {
            throw new RuntimeException("Could not process project: " + configuration.getProjectPath(), e);
        }
    }

    private void transformXmlFromXsl(Path wrfProcessPath, Path adapterPath) {
        // The stylesheet is opened again for every wrf file, because a StreamSource's input stream
        // is used up when the stylesheet is compiled.
        try (InputStream xslt = X4ProjectMigration.class.getResourceAsStream(xsltLocation())) {
            try (InputStream data = fileAccess.newInputStream(wrfProcessPath)) {
                // If the stylesheet resource is missing, the error is logged and the wrf file is
                // left unchanged rather than failing the migration.
                if (xslt == null) {
                    LOGGER.error("cannot find stylesheet for transformation of {} location {}",
                            getClass().getCanonicalName(), xsltLocation());
                    return;
                }

                final Source xmlInput = new StreamSource(data);

                final Source xsl = new StreamSource(xslt);
                final Transformer transformer = new TransformerFactoryImpl().newTransformer(xsl);
                transformer.setParameter("oldOperation", getOldOperation());
                transformer.setParameter("newOperation", getNewOperation());
                // These three names must match the xsl:param names declared in
                // updateWrfAdapterOperations.xsl.
                transformer.setParameter("adapterPath", getRelativizedAdapterPathString(adapterPath));

                // The result is buffered in memory so the source file is fully read before the
                // same path is opened for writing.
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();

                transformer.transform(xmlInput, new StreamResult(baos));

                try (OutputStream os = fileAccess.newOutputStream(wrfProcessPath)) {
                    XmlTools xmlTools = new XmlTools();

                    // The transformer output is parsed again and written through
                    // XmlTools.prettyPrint, so the file keeps a consistent indentation after
                    // migration.
                    Document doc = xmlTools.readFrom(new ByteArrayInputStream(baos.toByteArray()));
                    xmlTools.prettyPrint(doc, os);
                }
            }
        } catch (TransformerException | IOException e) {
            throw new RuntimeException("Failed to migrate file: " + wrfProcessPath, e);
        }
    }

    /**
     * Example: x4dbPath /db and adapterPath /db/repo/proj/A.virtual/x.fa relativize to
     * repo/proj/A.virtual/x.fa, and segment 1 gives proj. The substring from the first "proj"
     * gives proj/A.virtual/x.fa, removing ".virtual" gives proj/A/x.fa, and backslashes become
     * slashes.
     */
    private String getRelativizedAdapterPathString(Path adapterPath) {
        Path x4dbPath = configuration.getX4dbPath();
        String projectName = x4dbPath.relativize(adapterPath).subpath(1, 2).toString();
        String pathWithUser = x4dbPath.relativize(adapterPath).toString();
        String relativizedAdapterPath = pathWithUser.substring(pathWithUser.indexOf(projectName));
        String virtualRelativePath = relativizedAdapterPath.replace(".virtual", "");
        return virtualRelativePath.replace("\\", "/");
    }

    private boolean isWRFFile(Path path) {
        return FileType.valueOf(path) == FileType.wrf;
    }

    protected abstract String getAdapterClassName();

    protected abstract String getOldOperation();

    protected abstract String getNewOperation();
}
