/*
 * Warns about each action in a wrf workflow that has any parameter value containing "X4Common/".
 * The XPath selects every Action, and the filtering happens in Java over the values from the
 * inherited getAllParameterValues. Each flagged action becomes a warning that names the action and
 * its label.
 */
package de.lanritro.x4.server.shared.problem.validators;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.shared.problem.validators.beans.Action;
import de.lanritro.x4.server.shared.validation.validators.interfaces.XmlDocumentBasedValidator;
import de.lanritro.x4.server.shared.validation.validators.rest.beans.ProblemDescription;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class UsageOfX4CommonFilesValidator extends ProcessValidator implements
        XmlDocumentBasedValidator {

    @Override
    public Set<ProblemDescription> validate(Document objectToValidate) {
        return validateActions(getActions(objectToValidate.getDocumentElement()));
    }

    @Override
    public boolean handlesFileType(FileType fileType) {
        return FileType.wrf == fileType;
    }

    @Override
    protected String getDescription(Action action) {
        // The label goes through the inherited removeNewLineFromLabel before it is inserted into
        // the message.
        return String.format("The %s \"%s\" is referenced to the X4Common project. Resolve the reference.", action.getName(), removeNewLineFromLabel(action.getLabel()));
    }

    private List<Action> getActions(Element rootElement) {
        return getActionElementsFromXml(rootElement).stream()
                .map(Element.class::cast)
                .map(this::createAction)
                .collect(Collectors.toList());
    }

    private List<Node> getActionElementsFromXml(Element rootElement) {
        return XML_TOOLS.convertToListNodes(XML_TOOLS.selectNodes("/Workflow/Actions/Action", rootElement));
    }

    private Set<ProblemDescription> validateActions(List<Action> actions) {
        return actions.stream()
                .filter(this::invalidAction)
                .map(a -> createProblem(a, ProblemDescription.Type.WARNING))
                .collect(Collectors.toSet());
    }

    private boolean invalidAction(Action action) {
        // This is a case-sensitive substring match anywhere in a value. "lib/X4Common/a.xsl"
        // matches, while "X4Common" without the slash does not. An action with no parameter values
        // is never flagged.
        return getAllParameterValues(action).stream().anyMatch(value -> value.contains("X4Common/"));
    }
}
