/*
 * Flags each action of type BAM in a workflow (wrf) document with a warning. The XPath selects the
 * matching Action elements, createAction from ProcessValidator turns each one into an Action bean,
 * and each bean becomes a WARNING with one fixed text. A document without such actions yields an
 * empty set.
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

public class BAMValidator extends ProcessValidator implements XmlDocumentBasedValidator {

    private static final String BAM_LOG_PROBLEM_DESCRIPTION = "The BAM log is used in the process.";

    @Override
    protected String getDescription(Action action) {
        // The text is the same for every action and does not name the action.
        return BAM_LOG_PROBLEM_DESCRIPTION;
    }

    @Override
    public Set<ProblemDescription> validate(Document objectToValidate) {
        return createProblems(getActions(objectToValidate.getDocumentElement()));
    }

    @Override
    public boolean handlesFileType(FileType fileType) {
        return FileType.wrf.equals(fileType);
    }

    private Set<ProblemDescription> createProblems(List<Action> actions) {
        return actions.stream()
                .map(a -> createProblem(a, ProblemDescription.Type.WARNING))
                .collect(Collectors.toSet());
    }

    private List<Action> getActions(Element rootElement) {
        return getActionElementsFromXml(rootElement)
                .stream()
                .map(Element.class::cast)
                .map(this::createAction)
                .collect(Collectors.toList());
    }

    private List<Node> getActionElementsFromXml(Element rootElement) {
        // The path is absolute, so only actions under a Workflow root element with the attribute
        // type='BAM' are selected.
        return XML_TOOLS.convertToListNodes(XML_TOOLS.selectNodes(
                "/Workflow/Actions/Action[@type='BAM']", rootElement));
    }
}
