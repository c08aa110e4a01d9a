/*
 * Reports an ERROR for each workflow action that has a report parameter and a type parameter with
 * an empty value. The XPath does all the filtering, so every selected action becomes a problem.
 * The problem text names the action's label, with line breaks replaced by spaces.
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

public class PDFCreatorValidator extends ProcessValidator implements XmlDocumentBasedValidator {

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
        return String.format("The Report \"%s\" does not have a report type set.",
                removeNewLineFromLabel(action.getLabel()));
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
                "/Workflow/Actions/Action[Parameters/Parameter[name='report']" +
                        " and Parameters/Parameter[name='type' and value='']]",
                rootElement));
    }

    private Set<ProblemDescription> createProblems(List<Action> actions) {
        return actions
                .stream()
                .map(a -> createProblem(a, ProblemDescription.Type.ERROR))
                .collect(Collectors.toSet());
    }
}
