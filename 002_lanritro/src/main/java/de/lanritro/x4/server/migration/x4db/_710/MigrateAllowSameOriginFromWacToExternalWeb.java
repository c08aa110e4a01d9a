/*
 * Moves the AllowSameOrigin setting out of a project's wac file. Per the update message, the
 * setting goes to ExternalWebComponent in wad and masterdetail files. execute first finds the
 * first wac file in the project walk and reads the first AllowSameOrigin element under the first
 * Configuration element. It stores that value in allowSameOrigin, removes the element and rewrites
 * the file. The inherited XSLT migration runs only when the stored value is true, so the
 * extraction must come before super.execute.
 */
package de.lanritro.x4.server.migration.x4db._710;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedProjectMigration;
import de.lanritro.x4.shared.xml.XMLImplementationProvider;
import de.lanritro.x4.shared.xml.XmlTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.Optional;
import java.util.stream.Stream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@UpdateMessage("Migrating AllowSameOrigin attribute from wac file to ExternalWebComponent...")
@UpdateVersion(majorVersion = 7, minorVersion = 1, patchVersion = 0, updateOrder = 982, timestamp = "2021-11-26T00:00:00Z")
public class MigrateAllowSameOriginFromWacToExternalWeb extends XsltBasedProjectMigration {

    /**
     * Starts as false and is set only by extractAndDeleteAllowSameOrigin. It stays false when the
     * project has no wac file, no Configuration element or no AllowSameOrigin element, and then
     * execute skips the transformation.
     */
    private boolean allowSameOrigin;
    private XmlTools xmlTools = new XmlTools();

    public MigrateAllowSameOriginFromWacToExternalWeb(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    @Override
    public void execute() {
        extractAndDeleteAllowSameOriginFromWac();
        // A false value still removes the element from the wac file, but no other files are
        // changed.
        if (allowSameOrigin) {
            super.execute();
        }
    }

    @Override
    protected boolean toBeTransformed(final Path path) {
        return EnumSet.of(FileType.wad, FileType.masterdetail).contains(FileType.valueOf(path));
    }

    @Override
    protected String xsltLocation() {
        return "/de/lanritro/x4/server/migration/x4db/_710/migrateAllowSameOriginFromWacToExternalWeb-7.1.0.xsl";
    }

    private void extractAndDeleteAllowSameOriginFromWac() {
        // Try-with-resources closes the walk stream. An IOException from walking the project is
        // rethrown unchecked, together with the project path.
        try (Stream<Path> paths = fileAccess.walk(configuration.getProjectPath())) {
            // findFirst stops at the first wac file in walk order, so any further wac files are
            // neither read nor rewritten.
            final Optional<Path> wacFilePath = paths.filter(this::isWacFile).findFirst();
            wacFilePath.ifPresent(this::extractAndDeleteAllowSameOrigin);
        } catch (IOException e) {
            throw new RuntimeException("Could not process project: " + configuration.getProjectPath(), e);
        }
    }

    private boolean isWacFile(Path path) {
        return FileType.wac == FileType.valueOf(path);
    }

    private void extractAndDeleteAllowSameOrigin(Path wacPath) {
        try (InputStream inputStream = fileAccess.newInputStream(wacPath)) {
            Document wac = xmlTools.readFrom(inputStream);
            NodeList configurationNode = wac.getElementsByTagName("Configuration");
            // item(0) is null when the document has no Configuration element, and the method then
            // returns without changing or rewriting the file.
            if (configurationNode == null || (Element) configurationNode.item(0) == null) {
                return;
            }
            Element configurationElement = (Element) configurationNode.item(0);
            NodeList allowSameOriginNode = configurationElement.getElementsByTagName("AllowSameOrigin");
            if (allowSameOriginNode == null || (Element) allowSameOriginNode.item(0) == null) {
                return;
            }
            Element allowSameOriginElement = (Element) allowSameOriginNode.item(0);
            Node valueNode = allowSameOriginElement.getFirstChild();
            // Boolean.valueOf returns true only for the text true in any letter case. For example,
            // True gives true, while yes, 1, or an element with no child text gives false.
            allowSameOrigin = valueNode != null && Boolean.valueOf(valueNode.getNodeValue());
            configurationElement.removeChild(allowSameOriginElement);
            // Writes the modified document back to the same wac path. The element is therefore
            // gone even when the later transformation is skipped.
            writeFile(wac, wacPath);
        } catch (IOException e) {
            throw new RuntimeException("Could not get the login from the wac file: " + wacPath, e);
        }
    }

    private void writeFile(Document wac, Path wacPath) {
        try (OutputStream outputStream = fileAccess.newOutputStream(wacPath)) {
            // An identity transformer with no output properties set serializes the DOM as it is to
            // the output stream, replacing the wac file's content.
            TransformerFactory transformFactory = XMLImplementationProvider.newTransformerFactory();
            Transformer transformer = transformFactory.newTransformer();
            transformer.transform(new DOMSource(wac), new StreamResult(outputStream));
        } catch (TransformerException | IOException e) {
            throw new RuntimeException("Could not save the file: " + wacPath, e);
        }
    }
}
