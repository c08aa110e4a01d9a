/*
 * Checks the statuscode parameter of every Stop action in wrf or bpm workflows and returns one
 * error for each value that breaks a rule. validate selects the Action elements whose Name text is
 * Stop and passes each one to validateStatusCode. It keeps only the results that are present and
 * gathers them into a set. Each message is built by appending the broken rule to the prefix from
 * getDescription.
 */
package de.lanritro.x4.server.shared.problem.validators;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.shared.problem.validators.beans.Action;
import de.lanritro.x4.server.shared.problem.validators.beans.StopElementValidationBean;
import de.lanritro.x4.server.shared.validation.validators.interfaces.ModelValidator;
import de.lanritro.x4.server.shared.validation.validators.rest.beans.ProblemDescription;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class StopElementValidator extends ProcessValidator implements ModelValidator<StopElementValidationBean> {

    @Override
    public boolean handlesFileType(FileType fileType) {
        return fileType == FileType.wrf || fileType == FileType.bpm;
    }

    @Override
    public Set<ProblemDescription> validate(StopElementValidationBean objectToValidate) {
        NodeList stopNodesList = XML_TOOLS.selectNodes("/Workflow/Actions/Action[Name[text()='Stop']]", objectToValidate.getDocument());
        List<Node> stopNodes = XML_TOOLS.convertToListNodes(stopNodesList);
        return stopNodes.stream().map(this::validateStatusCode).filter(Optional::isPresent)
                .map(Optional::get).collect(Collectors.toSet());
    }

    private Optional<ProblemDescription> validateStatusCode(Node stopElement) {
        Action action = createAction((Element) stopElement);
        // The parameter is found by the name stored in each entry's value, not by the map key. The
        // first entry named statuscode wins, and if there is none the result becomes "".
        String statusCodeStr = action.getParameters().entrySet().stream().filter(x -> x.getValue().getName().equals("statuscode"))
                .findFirst().map(x -> x.getValue().getValue()).orElse("");
        // An empty or null status code counts as valid, so no problem is raised.
        if (statusCodeStr == null || statusCodeStr.isEmpty()) {
            return Optional.empty();
        }
        try {
            int statusCode = Integer.parseInt(statusCodeStr);
            // 998 is rejected, and so is any value from -2 down to -999. -1, 0 and -1000 pass. For
            // example, "-5" is an error while "-1" gives no problem.
            if (statusCode == 998) {
                return Optional.of(new ProblemDescription(getDescription(action) + "must not be 998", ProblemDescription.Type.ERROR));
            } else if (statusCode < -1 && statusCode >= -999) {
                return Optional.of(new ProblemDescription(getDescription(action) + "must not be set between -1 and -999", ProblemDescription.Type.ERROR));
            }
        } catch (NumberFormatException e) {
            return Optional.of(new ProblemDescription(getDescription(action) + "must be a numeric value or empty", ProblemDescription.Type.ERROR));
        }
        return Optional.empty();
    }

    @Override
    protected String getDescription(Action action) {
        // The trailing space matters because validateStatusCode appends the rule text directly to
        // this prefix.
        return String.format("Status code of Stop element with id %s ", action.getId());
    }

}
