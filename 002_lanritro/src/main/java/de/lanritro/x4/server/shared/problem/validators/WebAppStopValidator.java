/*
 * Warns about WebappStop actions in wrf workflows that belong to projects with a known type other
 * than WEBAPP. validate checks the project type first. Only when that check passes does it select
 * the WebappStop actions, build Action objects and turn each one into a warning that names the
 * action's label.
 */
package de.lanritro.x4.server.shared.problem.validators;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.api.project.beans.ProjectType;
import de.lanritro.x4.server.shared.problem.validators.beans.Action;
import de.lanritro.x4.server.shared.problem.validators.beans.StopElementValidationBean;
import de.lanritro.x4.server.shared.validation.validators.interfaces.ModelValidator;
import de.lanritro.x4.server.shared.validation.validators.rest.beans.ProblemDescription;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class WebAppStopValidator extends ProcessValidator implements
        ModelValidator<StopElementValidationBean> {

    @Override
    public Set<ProblemDescription> validate(StopElementValidationBean webappStopBean) {
        // A project type must be set and must differ from WEBAPP. If it is null or WEBAPP, an
        // empty set is returned. Any other type gives one warning for each WebappStop action.
        return (webappStopBean.getProjectType() != null && webappStopBean.getProjectType() != ProjectType.WEBAPP)
                ? createProblems(getActions(webappStopBean.getDocument().getDocumentElement())) : new HashSet<>();
    }

    @Override
    public boolean handlesFileType(FileType fileType) {
        return FileType.wrf == fileType;
    }

    @Override
    protected String getDescription(Action action) {
        return String.format("The stop element \"%s\" belongs in webapp projects only.", action.getLabel());
    }

    private List<Action> getActions(Element rootElement) {
        return getActionElementsFromXml(rootElement).stream()
                .map(Element.class::cast)
                .map(this::createAction)
                .collect(Collectors.toList());
    }

    private List<Node> getActionElementsFromXml(Element rootElement) {
        // Name='WebappStop' compares the string value of the Name child exactly, so case and
        // whitespace must match.
        return XML_TOOLS.convertToListNodes(XML_TOOLS.selectNodes("/Workflow/Actions/Action[Name='WebappStop']", rootElement));
    }

    private Set<ProblemDescription> createProblems(List<Action> actions) {
        return actions.stream()
                .map(a -> createProblem(a, ProblemDescription.Type.WARNING))
                .collect(Collectors.toSet());
    }
}
