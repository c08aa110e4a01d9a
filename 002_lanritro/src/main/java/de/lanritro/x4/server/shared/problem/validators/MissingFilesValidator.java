/*
 * Checks that the files named by workflow actions exist in the repository. validateXml collects
 * every action that has a file_name, adapter, workflow, XSL or report parameter, plus every
 * transition. For each action, one matching parameter value is compared with the path list from
 * the injected supplier. A blank or unlisted path gives an ERROR when some transition starts or
 * ends at the action, and a WARNING otherwise. Values starting with emptyxml: are never reported.
 */
package de.lanritro.x4.server.shared.problem.validators;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.shared.problem.validators.beans.Action;
import de.lanritro.x4.server.shared.problem.validators.beans.Transition;
import de.lanritro.x4.server.shared.validation.validators.interfaces.XmlDocumentBasedValidator;
import de.lanritro.x4.server.shared.validation.validators.rest.beans.ProblemDescription;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringJoiner;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class MissingFilesValidator extends ProcessValidator implements XmlDocumentBasedValidator {

    /**
     * These are the parameter names that carry a file path; they are used both to build the XPath
     * filter and to look up the value.
     */
    private static List<String> typeNames = Arrays.asList("file_name", "adapter", "workflow", "XSL", "report");

    /**
     * It is called once for each action whose path is non-blank and lacks the emptyxml: prefix,
     * and the result is compared by exact string equality.
     */
    private Supplier<List<String>> pathsProviderMethod;

    public MissingFilesValidator(Supplier<List<String>> pathsProviderMethod) {
        this.pathsProviderMethod = pathsProviderMethod;
    }

    @Override
    public Set<ProblemDescription> validate(Document objectToValidate) {
        return validateXml(objectToValidate.getDocumentElement());
    }

    @Override
    public boolean handlesFileType(FileType fileType) {
        return FileType.wrf == fileType;
    }

    @Override
    protected String getDescription(Action action) {
        return String.format("%s \"%s\" is missing in the repository.",
                action.getName(),
                removeNewLineFromLabel(action.getLabel()));
    }

    private Set<ProblemDescription> validateXml(Element rootElement) {

        List<Element> actionElements = XML_TOOLS.convertToListNodes(
                XML_TOOLS.selectNodes(getXPathExpression(), rootElement))
                .stream()
                .map(Element.class::cast)
                .collect(Collectors.toList());

        List<Element> transitionElements = XML_TOOLS.convertToListNodes(
                XML_TOOLS.selectNodes("/Workflow/Transitions/Transition", rootElement))
                .stream()
                .map(Element.class::cast)
                .collect(Collectors.toList());

        // Actions and transitions are both built before checking, because the severity of each
        // missing file depends on the full transition list.
        return validatePathActions(
                actionElements
                        .stream()
                        .map(this::createAction)
                        .collect(Collectors.toList()),
                transitionElements
                        .stream()
                        .map(this::createTransition)
                        .collect(Collectors.toList()));

    }

    /**
     * With the five names this builds
     * /Workflow/Actions/Action[Parameters/Parameter[name='file_name' or name='adapter' or
     * name='workflow' or name='XSL' or name='report']].
     */
    private String getXPathExpression() {
        StringJoiner xpathExpressionStringJoiner = new StringJoiner(" or ",
                "/Workflow/Actions/Action[Parameters/Parameter[",
                "]]");
        typeNames.stream().forEach(e -> xpathExpressionStringJoiner.add("name='" + e + "'"));
        return xpathExpressionStringJoiner.toString();
    }

    private Set<ProblemDescription> validatePathActions(List<Action> actions,
                                                        List<Transition> connections) {
        Set<ProblemDescription> problems = new HashSet<>();
        for (Action action : actions) {
            // getParameterValue takes any one parameter whose name is in typeNames; when none
            // matches, the empty string is treated as a missing file.
            String path = getParameterValue(action, typeNames)
                    .orElse("");
            if (isMissingFile(path)) {
                addProblem(connections, problems, action);
            }
        }
        return problems;
    }

    private void addProblem(List<Transition> connections, Set<ProblemDescription> problems,
                            Action action) {
        // An action that is linked by a transition is an ERROR; an action that is not connected is
        // only a WARNING.
        if (actionIsInWorkflow(action, connections)) {
            problems.add(createProblem(action, ProblemDescription.Type.ERROR));
        } else {
            problems.add(createProblem(action, ProblemDescription.Type.WARNING));
        }
    }

    private boolean actionIsInWorkflow(Action action, List<Transition> connections) {
        // Ids are compared as strings. A transition without a From or To element carries "", which
        // matches only an action whose id attribute is absent or empty.
        return connections.stream()
                .anyMatch(connection ->
                        connection.getFromAction().equals(action.getId()) ||
                                connection.getToAction().equals(action.getId()));
    }

    private boolean isMissingFile(String path) {
        // A blank path, such as "" or only spaces, counts as missing without asking the supplier.
        if (!StringUtils.isBlank(path)) {
            if (isLog4jOrBamLogAdapter(path)){
                return false;
            }
            return pathsProviderMethod.get()
                    .stream()
                    .noneMatch(p -> p.equals(path));
        }
        return true;
    }

    private Transition createTransition(Element transitionElement) {
        String fromAction = XML_TOOLS.selectOneElement("From", transitionElement)
                .map(this::getActionFromTransitionElement)
                .orElse("");
        String toAction = XML_TOOLS.selectOneElement("To", transitionElement)
                .map(this::getActionFromTransitionElement)
                .orElse("");
        return new Transition(fromAction, toAction);
    }

    private String getActionFromTransitionElement(Element element) {
        return element.getAttribute("action");
    }

    private boolean isLog4jOrBamLogAdapter(String pathToCheck) {
        // Any value with the emptyxml: prefix is skipped, so such actions are never reported as
        // missing.
        return pathToCheck.startsWith("emptyxml:");
    }
}
