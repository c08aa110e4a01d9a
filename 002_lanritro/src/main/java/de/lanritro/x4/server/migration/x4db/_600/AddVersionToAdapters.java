/*
 * Adds a version attribute to each adapter file in the project, in two passes. The first pass
 * walks <x4db>/0 and fills a map from adapter code to version out of every fa_definitions XML
 * file. The second pass walks the project and sets the root version of each regular fa or tra file
 * from that map, falling back to 1.0.0. Each file is then serialized back in place. If the 0
 * folder is missing, nothing is done.
 */
package de.lanritro.x4.server.migration.x4db._600;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.MigrationException;
import de.lanritro.x4.server.migration.shared.AbstractProjectUpdate;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.shared.xml.XmlTools;
import de.lanritro.x4.shared.xml.exception.XmlParseException;

import java.io.IOException;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.TransformerFactoryImpl;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

@UpdateVersion(majorVersion = 6, updateOrder = 300)
@UpdateMessage("Adding version to adapters ...")
public class AddVersionToAdapters extends AbstractProjectUpdate {
    private static final String ELEMENT_ADAPTER = "adapter";
    private static final String ATTRIBUTE_CODE = "code";
    private static final String ATTRIBUTE_VERSION = "version";

    private final XmlTools xmlTools = new XmlTools();

    public AddVersionToAdapters(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    @Override
    public void execute() {
        Path zeroFolder = configuration.getX4dbPath().resolve("0");
        if (!zeroFolder.toFile().exists()) {
            return;
        }
        // The map is shared by both passes; when several definition files list the same code, the
        // one visited last by the walk wins.
        Map<String, String> codeVersionMap = new HashMap<>();
        try (Stream<Path> definitionPaths = fileAccess.walk(zeroFolder)) {
            definitionPaths.filter(this::isAdapterDefinition)
                .forEach(e -> fillCodeVersionMap(e, codeVersionMap));
            // This walk is nested in the outer try so both streams close; the map is already
            // complete at this point because the outer forEach has finished.
            try (Stream<Path> adapterPaths = fileAccess.walk(configuration.getProjectPath())) {
                adapterPaths.filter(this::isAdapter)
                    .forEach(path -> migrateAdapter(path, codeVersionMap));
            }
        } catch (IOException e) {
            throw new MigrationException("Could not process project: " + configuration.getProjectPath(), e);
        }
    }

    private boolean isAdapterDefinition(Path path) {
        String fileName = path.getFileName().toString();
        // The name test alone decides, so any .xml file with fa_definitions anywhere in its name
        // counts as a definition file.
        return fileName.endsWith(".xml") && fileName.contains("fa_definitions");
    }

    private boolean isAdapter(Path path) {
        FileType fileType = FileType.valueOf(path);
        // The regular-file check keeps directories whose names map to fa or tra out of the
        // migration.
        return fileAccess.isRegularFile(path) && (fileType == FileType.fa || fileType == FileType.tra);
    }

    private void fillCodeVersionMap(Path adapterDefinitionPath, Map<String, String> codeVersionMap) {
        try {
            Document document = xmlTools.readFrom(adapterDefinitionPath);
            document.getDocumentElement().normalize();

            NodeList adapters = document.getElementsByTagName(ELEMENT_ADAPTER);
            for (int i = 0; i < adapters.getLength(); i++) {
                NamedNodeMap adapter = adapters.item(i).getAttributes();
                Node version = adapter.getNamedItem(ATTRIBUTE_VERSION);
                // An adapter entry without a version attribute adds nothing to the map, so its
                // code gets 1.0.0 later unless another definition file supplies a version.
                if (version != null) {
                    codeVersionMap.put(adapter.getNamedItem(ATTRIBUTE_CODE).getNodeValue(), version.getNodeValue());
                }
            }
        } catch (XmlParseException e) {
            throw new MigrationException("Could not read adapter definition: " + adapterDefinitionPath, e);
        }
    }

    private void migrateAdapter(Path path, Map<String, String> codeVersionMap) {
        try {
            Document document = xmlTools.readFrom(path);
            document.getDocumentElement().normalize();
            Element root = document.getDocumentElement();
            // Example: root code="X" with X mapped to 2.1.0 gets version="2.1.0"; a root without a
            // code attribute reads as the empty string and falls back to 1.0.0. Either branch
            // overwrites any existing version.
            if (codeVersionMap.containsKey(root.getAttribute(ATTRIBUTE_CODE))) {
                root.setAttribute(ATTRIBUTE_VERSION, codeVersionMap.get(root.getAttribute(ATTRIBUTE_CODE)));
            } else {
                root.setAttribute(ATTRIBUTE_VERSION, "1.0.0");
            }

            TransformerFactory transformerFactory = new TransformerFactoryImpl();
            // A transformer created without a stylesheet is an identity transform, used here only
            // to serialize the modified DOM back over the source file.
            Transformer transformer = transformerFactory.newTransformer();
            DOMSource domSource = new DOMSource(document);
            StreamResult streamResult = new StreamResult(path.toFile());
            transformer.transform(domSource, streamResult);
        } catch (Exception e) {
            // Any failure, including parse errors, aborts the update with the failing adapter's
            // path in the message.
            throw new MigrationException("Could not add version to adapter: " + path, e);
        }
    }

}
