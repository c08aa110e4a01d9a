/*
 * Emits a single deprecation warning when an xsl document contains at least one iXmap element. It
 * does not implement ProcessValidator and holds its own XmlTools instance for the XPath lookup.
 */
package de.lanritro.x4.server.shared.problem.validators;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.shared.validation.validators.interfaces.XmlDocumentBasedValidator;
import de.lanritro.x4.server.shared.validation.validators.rest.beans.ProblemDescription;
import de.lanritro.x4.shared.xml.XmlTools;

import java.util.HashSet;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class XsliXMapDeprecationValidator implements XmlDocumentBasedValidator {

    private XmlTools xmlTools = new XmlTools();

    @Override
    public Set<ProblemDescription> validate(Document objectToValidate) {
        Set<ProblemDescription> problems = new HashSet<>();
        // The "//" axis searches the whole document at any depth, not just the direct children of
        // the root.
        NodeList iXMapNodes = xmlTools.selectNodes("//iXmap", objectToValidate);
        // Only the count is checked, so three iXmap elements still give one warning, and none give
        // an empty set.
        if(iXMapNodes.getLength() > 0){
            ProblemDescription deprecationWarning = new ProblemDescription("The usage of iXmap to parametrize adapters is deprecated. Please be informed that this feature can be removed in the future.", ProblemDescription.Type.WARNING);
            problems.add(deprecationWarning);
        }
        return problems;
    }

    @Override
    public boolean handlesFileType(FileType fileType) {
        return fileType == FileType.xsl;
    }

}
