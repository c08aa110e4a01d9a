/*
 * Shared base for the workflow validators: it turns an Action element into an Action bean and
 * wraps the subclass's getDescription text in a ProblemDescription. createAction reads the id
 * attribute, the Name, Module and Label children, and each Parameters/Parameter as a name/value
 * pair keyed by its id attribute. The other helpers then search those parameters by name. A single
 * static XmlTools instance serves every subclass.
 */
package de.lanritro.x4.server.shared.problem.validators;

import de.lanritro.x4.server.shared.problem.validators.beans.Action;
import de.lanritro.x4.server.shared.problem.validators.beans.Parameter;
import de.lanritro.x4.server.shared.validation.validators.rest.beans.ProblemDescription;
import de.lanritro.x4.shared.xml.XmlTools;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class ProcessValidator {

    protected static final XmlTools XML_TOOLS = new XmlTools();

    /**
     * Supplies the problem text that createProblem pairs with a severity.
     */
    protected abstract String getDescription(Action action);

    protected Action createAction(Element actionElement) {
        Action action = new Action();
        action.setId(actionElement.getAttribute("id"));
        action.setName(XML_TOOLS.selectOneElement("Name", actionElement)
                .map(Node::getTextContent)
                .orElse(""));
        action.setModule(XML_TOOLS.selectOneElement("Module", actionElement)
                .map(Node::getTextContent)
                .orElse(""));

        Optional<String> labelValue = XML_TOOLS.selectOneElement("Label", actionElement)
                .map(Node::getTextContent);

        // Without a Label child, the label comes from the parameter with id 1.
        if (labelValue.isPresent()) {
            action.setLabel(labelValue.get());
        } else {
            action.setLabel(getActionLabelNameFromParametersElement(actionElement));
        }

        List<Element> parameterList = XML_TOOLS.convertToListNodes(
                XML_TOOLS.selectNodes(
                        "Parameters/Parameter", actionElement))
                .stream()
                .map(Element.class::cast)
                .collect(Collectors.toList());
        for (Element parameter : parameterList) {
            String parameterName = XML_TOOLS.selectOneElement("name", parameter)
                    .map(Node::getTextContent)
                    .orElse("");
            String parameterValue = XML_TOOLS.selectOneElement("value", parameter)
                    .map(Node::getTextContent)
                    .orElse("");
            Parameter parameterAction = new Parameter(parameterName, parameterValue);

            // Parameters are keyed by their id attribute, so a later parameter with the same id,
            // or with no id (key ""), replaces the earlier one.
            action.getParameters().put(parameter.getAttribute("id"), parameterAction);
        }

        return action;
    }

    protected String getActionLabelNameFromParametersElement(Element actionElement) {
        Optional<String> element = XML_TOOLS.selectOneElement("Parameters/Parameter[@id='1']",
                actionElement)
                .map(Node::getTextContent);
        if (element.isPresent()) {
            String actionLabelValue = element.get();
            // For example, the text folder/sub/Invoice.xml gives Invoice.xml. Text without a slash
            // gives lastIndexOf -1 plus 1, which is 0, so the whole text is kept, trimmed.
            return actionLabelValue.substring(actionLabelValue.lastIndexOf('/') + 1).trim();
        }

        return "";
    }

    protected ProblemDescription createProblem(Action action, ProblemDescription.Type type) {
        return new ProblemDescription(getDescription(action), type);
    }

    protected String removeNewLineFromLabel(String label) {
        if (label != null) {
            // Each of \r\n, \r and \n becomes one space, so "A\r\nB" turns into "A B" rather than
            // two spaces.
            return label.replaceAll("\\r\\n|\\r|\\n", " ");
        }
        return "";
    }

    protected Optional<String> getParameterValue(Action action, List<String> parameterNames) {
        // Searches by parameter name, not by map key. When several names match, findAny may return
        // any one of them, and if none matches the Optional is empty.
        return action.getParameters()
                .values()
                .stream()
                .filter(p -> parameterNames.contains(p.getName()))
                .map(Parameter::getValue)
                .findAny();
    }

    protected List<String> getAllParameterValues(Action action) {
        // Collects the values of all parameters in the order of the map's values(), without regard
        // to their names.
        return action.getParameters()
                .values()
                .stream()
                .map(Parameter::getValue)
                .collect(Collectors.toList());
    }
}
