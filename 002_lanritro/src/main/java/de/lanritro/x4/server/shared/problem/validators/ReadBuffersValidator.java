/*
 * Reports every workflow action in a wrf file whose parameters mark it as a buffer opened in read
 * mode, with one warning for each such action. validate takes the document's root element and
 * selects the matching Action elements with a single XPath. Each element is turned into an Action
 * by the inherited createAction and then mapped to a warning. The warning text names the document
 * from the action's file_name parameter.
 */
package de.lanritro.x4.server.shared.problem.validators;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.shared.problem.validators.beans.Action;
import de.lanritro.x4.server.shared.validation.validators.interfaces.XmlDocumentBasedValidator;
import de.lanritro.x4.server.shared.validation.validators.rest.beans.ProblemDescription;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ReadBuffersValidator extends ProcessValidator implements
        XmlDocumentBasedValidator {

    @Override
    public Set<ProblemDescription> validate(Document objectToValidate) {
        return createProblems(getActions(objectToValidate.getDocumentElement()));
    }

    @Override
    public boolean handlesFileType(FileType fileType) {
        return FileType.wrf == fileType;
    }

    @Override
    protected String getDescription(Action action) {
        return String.format("The document \"%s\" is a buffer in read mode.", getDocumentName(action));
    }

    /**
     * Keeps only the text after the last '/' in file_name, so "a/b/c.xml" gives "c.xml". A value
     * without '/' is kept whole, because lastIndexOf returns -1 and substring then starts at 0. A
     * missing parameter gives "empty".
     */
    private String getDocumentName(Action action){
        Optional<String> fileName = getParameterValue(action, Arrays.asList("file_name"));
        if (fileName.isPresent()) {
            return fileName.get().substring(fileName.get().lastIndexOf('/') + 1);
        } else {
            return "empty";
        }
    }

    private List<Action> getActions(Element rootElement) {
        return getActionElementsFromXml(rootElement).stream()
                .map(Element.class::cast)
                .map(this::createAction)
                .collect(Collectors.toList());
    }

    private List<Node> getActionElementsFromXml(Element rootElement) {
        // Both conditions must hold on the same Action: one parameter named action with value
        // read, and one named type with value buffer. The absolute path only matches actions under
        // a Workflow root.
        return XML_TOOLS.convertToListNodes(XML_TOOLS.selectNodes("/Workflow/Actions/Action[Parameters/Parameter[name='action' and value='read'] and Parameters/Parameter[name='type' and value='buffer']]", rootElement));
    }

    /**
     * Problems are collected into a Set, so two actions whose problems compare equal are reported
     * once.
     */
    private Set<ProblemDescription> createProblems(List<Action> actions) {
        return actions.stream()
                .map(a -> createProblem(a, ProblemDescription.Type.WARNING))
                .collect(Collectors.toSet());
    }
}
