/*
 * Reads a process file (ending wrf) into a ProcessInfo holding the process UUID and the repository
 * paths of the processes it calls. The constructor builds one DocumentBuilder and compiles two
 * XPath expressions, and create reuses them for every stream. The id comes from the root Workflow
 * element's id attribute. Each called-process value becomes a RepositoryPath in the same
 * repository as the file being read.
 */
package de.lanritro.x4.core.process;

import com.google.common.collect.Sets;

import de.lanritro.x4.core.api.cache.FileCacheReader;
import de.lanritro.x4.core.api.project.RepositoryPaths;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.core.process.beans.ProcessCallInfo;
import de.lanritro.x4.core.process.beans.ProcessInfo;
import de.lanritro.x4.shared.xml.XMLImplementationProvider;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ProcessCacheReader implements FileCacheReader<ProcessInfo> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ProcessCacheReader.class);

    /**
     * Selects the value of each Parameter named workflow inside an Action whose Module has the
     * given text; each value is resolved as a path to a called process.
     */
    public static final String XPATH_PROCESS_CALL = "//Action/Module[text() = 'iXworkflow']/parent::*/Parameters/Parameter/name[text()='workflow']/parent::*/value";

    public static final String XPATH_PROCESS_ID = "/Workflow/@id";

    private DocumentBuilder builder;

    private XPathExpression processCallXPath;
    private XPathExpression processIdXPath;

    private final RepositoryPaths repositoryPaths = new RepositoryPaths();

    /**
     * Builder or compile errors are only logged, leaving the affected fields null.
     */
    public ProcessCacheReader() {
        DocumentBuilderFactory documentBuilderFactory = XMLImplementationProvider.newDocumentBuilderFactory();
        try {
            builder = documentBuilderFactory.newDocumentBuilder();
            XPathFactory xPathfactory = XPathFactory.newInstance();
            XPath xpath = xPathfactory.newXPath();
            this.processCallXPath = xpath.compile(XPATH_PROCESS_CALL);
            this.processIdXPath = xpath.compile(XPATH_PROCESS_ID);
        } catch (ParserConfigurationException | XPathExpressionException e) {
            LOGGER.error("Something went wrong", e);
        }

    }

    @Override
    public ProcessInfo create(RepositoryPath path, InputStream inputStream) {
        ProcessInfo processInfo = new ProcessInfo();
        // The builder is shared between calls; reset returns it to its freshly created settings
        // before the next parse.
        builder.reset();
        try {
            Document document = builder.parse(inputStream);

            String processId = (String) processIdXPath.evaluate(document, XPathConstants.STRING);

            processInfo.setProcessId(UUID.fromString(processId));

            ProcessCallInfo processCallInfo = new ProcessCallInfo();
            // Attached before the search, so the info carries an empty call list when nothing
            // matches.
            processInfo.setProcessCallInfo(processCallInfo);

            NodeList resultList = (NodeList) processCallXPath.evaluate(document, XPathConstants.NODESET);

            for (int i = 0; i < resultList.getLength(); i++) {
                Node item = resultList.item(i);
                // Values are resolved in the repository of the file being read, in document order.
                processCallInfo.addProcessCall(repositoryPaths.toRepositoryPath(path.getRepository(), item.getTextContent()));
            }


        } catch (SAXException | IOException | XPathExpressionException e) {
            // On a parse or XPath failure the error is logged and the partly filled ProcessInfo is
            // still returned, with a null id and no call info if parsing itself failed.
            LOGGER.error("Something went wrong", e);
        }


        return processInfo;
    }

    @Override
    public Set<String> handleFileEndings() {
        // The ending is given without a dot.
        return Sets.newHashSet("wrf");
    }

    @Override
    public Class<ProcessInfo> getType() {
        return ProcessInfo.class;
    }
}
