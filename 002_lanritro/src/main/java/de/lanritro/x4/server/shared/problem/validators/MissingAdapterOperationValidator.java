/*
 * Reports an ERROR for each workflow action that has an adapter parameter but no usable action
 * parameter. The XPath selects Action elements with a Parameter whose name child is adapter.
 * createAction turns them into beans, and invalidAction checks whether the parameter named action
 * has a null or empty value.
 */
package de.lanritro.x4.server.shared.problem.validators;

import com.google.common.base.Strings;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.shared.problem.validators.beans.Action;
import de.lanritro.x4.server.shared.validation.validators.interfaces.XmlDocumentBasedValidator;
import de.lanritro.x4.server.shared.validation.validators.rest.beans.ProblemDescription;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MissingAdapterOperationValidator extends ProcessValidator implements XmlDocumentBasedValidator {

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
        // The label goes through removeNewLineFromLabel so that a label spread over several lines
        // stays on one line in the message.
        return String.format("The operation of %s \"%s\" with Action ID %s is not set.",
                action.getName(),
                removeNewLineFromLabel(action.getLabel()),
                action.getId());
    }

    private List<Action> getActions(Element rootElement) {
        return getActionElementsFromXml(rootElement)
                .stream()
                .map(Element.class::cast)
                .map(this::createAction)
                .collect(Collectors.toList());
    }

    private List<Node> getActionElementsFromXml(Element rootElement) {
        return XML_TOOLS.convertToListNodes(XML_TOOLS.selectNodes(
                "/Workflow/Actions/Action[Parameters/Parameter[name='adapter']]",
                rootElement));
    }

    private Set<ProblemDescription> validateActions(List<Action> actions) {
        return actions
                .stream()
                .filter(this::invalidAction)
                .map(a -> createProblem(a, ProblemDescription.Type.ERROR))
                .collect(Collectors.toSet());
    }

    private boolean invalidAction(Action action) {
        // When no parameter is named action, the empty Optional becomes null, so a missing
        // parameter counts as invalid just like an empty value. If several parameters are named
        // action, findAny may return any one of them.
        return Strings.isNullOrEmpty(getParameterValue(action, Arrays.asList("action"))
                .orElse(null));
    }
}
