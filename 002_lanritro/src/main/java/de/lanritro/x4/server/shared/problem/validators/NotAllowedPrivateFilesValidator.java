/*
 * Reports an ERROR for each workflow action that reads a private file belonging to another
 * process. It validates a ProcessInformation, which supplies both the workflow document and the
 * repository path of the process being checked. For each action with a file-path parameter, the
 * first such value is split on slashes into a RepositoryPath in the same repository. If that path
 * is a private file whose parent process is not the checked process, the action is reported with
 * the file value and the process path.
 */
package de.lanritro.x4.server.shared.problem.validators;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.problem.validators.beans.Action;
import de.lanritro.x4.server.shared.problem.validators.beans.Parameter;
import de.lanritro.x4.server.shared.problem.validators.beans.ProcessInformation;
import de.lanritro.x4.server.shared.validation.validators.interfaces.ModelValidator;
import de.lanritro.x4.server.shared.validation.validators.rest.beans.ProblemDescription;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class NotAllowedPrivateFilesValidator extends ProcessValidator implements ModelValidator<ProcessInformation> {

    /**
     * The same parameter names as in MissingFilesValidator; they drive both the XPath and the
     * parameter lookup.
     */
    private static List<String> typeNames = Arrays.asList("file_name", "adapter", "workflow", "XSL", "report");

    @Override
    public Set<ProblemDescription> validate(ProcessInformation objectToValidate) {
        // objectToValidate is passed into the filter and into createProblem because both the check
        // and the message need the process path.
        return getActions(objectToValidate.getContent().getDocumentElement())
                .stream()
                .filter(action -> containsNotAllowedPrivateFile(objectToValidate, action))
                .map(action -> createProblem(action, objectToValidate, ProblemDescription.Type.ERROR))
                .collect(Collectors.toSet());
    }

    @Override
    public boolean handlesFileType(FileType fileType) {
        return FileType.wrf == fileType;
    }

    /**
     * The empty text only satisfies the abstract method; messages here come from the two-argument
     * overload.
     */
    @Override
    protected String getDescription(Action action) {
        return "";
    }

    private ProblemDescription createProblem(Action action, ProcessInformation objectToValidate,
                                             ProblemDescription.Type type) {
        return new ProblemDescription(getDescription(action, objectToValidate), type);
    }

    private String getDescription(Action action, ProcessInformation objectToValidate) {
        // If the action has no file-path parameter, the file part of the message is empty.
        return String.format("It is not allowed to read the private file \"%s\" in the context of \"%s\".",
                findParameterWithFilePathInformation(action)
                        .map(Parameter::getValue)
                        .orElse(""),
                objectToValidate.getPath().toRepositoryPathString());
    }

    private List<Action> getActions(Element rootElement) {
        return getActionElementsFromXml(rootElement)
                .stream()
                .map(Element.class::cast)
                .map(this::createAction)
                .collect(Collectors.toList());
    }

    /**
     * Takes the first parameter, in the order of the parameters map's values(), whose name is one
     * of typeNames.
     */
    private Optional<Parameter> findParameterWithFilePathInformation(Action action) {
        return action.getParameters()
                .values()
                .stream()
                .filter(this::containsFilePathInformation)
                .findFirst();
    }

    private List<Node> getActionElementsFromXml(Element rootElement) {
        return XML_TOOLS.convertToListNodes(XML_TOOLS.selectNodes(getXPathExpression(), rootElement));
    }

    private String getXPathExpression() {
        StringJoiner xpathExpressionStringJoiner = new StringJoiner(" or ",
                "/Workflow/Actions/Action[Parameters/Parameter[",
                "]]");
        typeNames.stream().forEach(e -> xpathExpressionStringJoiner.add("name='" + e + "'"));
        return xpathExpressionStringJoiner.toString();
    }

    private boolean containsNotAllowedPrivateFile(ProcessInformation objectToValidate, Action action) {
        return findParameterWithFilePathInformation(action)
                .map(parameter -> containsNotAllowedPrivateFile(objectToValidate, parameter))
                .orElse(false);
    }

    private boolean containsFilePathInformation(Parameter parameter) {
        return typeNames.contains(parameter.getName());
    }

    private boolean containsNotAllowedPrivateFile(ProcessInformation objectToValidate, Parameter filePathParameter) {
        // For example, the value a/b/c.xml splits into [a, b, c.xml]: a is passed as its own
        // argument and [b, c.xml] as the remaining list. An empty value splits into [""], which
        // gives an empty list.
        List<String> splittedFilePath = Arrays.asList(filePathParameter.getValue().split("/"));
        RepositoryPath path = new RepositoryPath(objectToValidate.getPath().getRepository(),
                splittedFilePath.get(0),
                false,
                splittedFilePath.subList(1, splittedFilePath.size()));
        // A private file whose parent process equals the checked process is allowed. A private
        // file with no parent process is reported, because isPrivateFileOf then returns false.
        return path.isPrivateFile() &&
                !isPrivateFileOf(path, objectToValidate.getPath());
    }

    private boolean isPrivateFileOf(RepositoryPath path, RepositoryPath objectToValidatePath) {
        return path.getParentProcess()
                .map(process -> process.equals(objectToValidatePath))
                .orElse(false);
    }
}
