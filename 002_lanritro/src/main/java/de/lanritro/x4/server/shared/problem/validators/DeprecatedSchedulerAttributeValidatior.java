/*
 * Warns about cron executions in schedule files that still set a start or end date. validate
 * unmarshals the DOM document into a Schedule with JAXB. It keeps only the CronExecution entries
 * of the execution list and builds one WARNING naming each entry that has a non-null StartDate or
 * EndDate. When unmarshalling throws a JAXBException, the document counts as having no problems.
 */
package de.lanritro.x4.server.shared.problem.validators;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.Schedule;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.cron.CronExecution;
import de.lanritro.x4.server.shared.validation.validators.interfaces.XmlDocumentBasedValidator;
import de.lanritro.x4.server.shared.validation.validators.rest.beans.ProblemDescription;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.util.Collections;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.w3c.dom.Document;

public class DeprecatedSchedulerAttributeValidatior implements XmlDocumentBasedValidator {

    @Override
    public boolean handlesFileType(FileType fileType) {
        return FileType.schedule == fileType;
    }

    @Override
    public Set<ProblemDescription> validate(Document objectToValidate) {
        return getScheduleContent(objectToValidate)
                .map(this::validateSchedule)
                .orElse(Collections.emptySet());
    }

    private Set<ProblemDescription> validateSchedule(Schedule schedule) {
        return schedule.getExecutionList()
                .stream()
                .filter(CronExecution.class::isInstance)
                .map(CronExecution.class::cast)
                .filter(this::containStartOrEndDate)
                .map(this::createProblem)
                .collect(Collectors.toSet());
    }

    private boolean containStartOrEndDate(CronExecution cron) {
        // Either date on its own is enough to raise the warning.
        return cron.getStartDate() != null || cron.getEndDate() != null;
    }

    private Optional<Schedule> getScheduleContent(Document document) {
        try {
            // A new context is created on each call, and nothing is kept between validations.
            JAXBContext jaxbContext = JAXBContext.newInstance(Schedule.class);
            Unmarshaller jaxbUnmarshaller = jaxbContext
                    .createUnmarshaller();
            // The cast expects the unmarshalled root to be a Schedule; only a JAXBException is
            // turned into an empty result.
            return Optional.of((Schedule) jaxbUnmarshaller
                    .unmarshal(document));
        } catch (JAXBException e) {
            return Optional.empty();
        }
    }

    private ProblemDescription createProblem(CronExecution cron) {
        return new ProblemDescription(getDescription(cron), ProblemDescription.Type.WARNING);
    }

    private String getDescription(CronExecution cron) {
        // For a cron entry named nightly the text reads: Cron execution [nightly] contains
        // deprecated attributes as StartDate and/or EndDate.
        return String.format(
                "Cron execution [%s] contains deprecated attributes as StartDate and/or EndDate",
                cron.getName());
    }
}
