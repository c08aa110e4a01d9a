/*
 * Migrates the entries of schedule.xml in the working directory into project-specific executions.
 * beforeExecute parses and validates the file through JAXB. It then turns each startup process
 * into one or more ExecutionStartup beans and each cron process into one ExecutionCron bean,
 * handing each to addExecutionToProject with the repository and project name taken from the
 * process id. The scheduleFileUnreadable flag set during conversion is read by afterExecute, which
 * decides whether to remove the source file, so both must run on the same instance and in that
 * order.
 */
package de.lanritro.x4.server.migration.configfiles_700;

import de.lanritro.x4.server.migration.configfiles_700.beans.ExecutionCron;
import de.lanritro.x4.server.migration.configfiles_700.beans.ExecutionStartup;
import de.lanritro.x4.server.migration.configfiles_700.beans.ScheduleXml;
import de.lanritro.x4.server.migration.configfiles_700.beans.ScheduleXmlProcess;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdatePostProcessing;
import de.lanritro.x4.shared.xml.schema.SchemaFromJaxb;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

import javax.xml.validation.Schema;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

@UpdatePostProcessing
@UpdateMessage("Moving schedule.xml entries to project specific schedule/runtime files ...")
public class MoveXmlScheduleEntriesToSeparateProjects extends MigrateScheduleEntriesBaseStep {

  private static final Logger LOGGER = LoggerFactory.getLogger(MoveXmlScheduleEntriesToSeparateProjects.class);

  /**
   * Resolved once when the instance is built, so conversion and deletion both use this same file.
   */
  private final File scheduleFile = getWorkingDirectory().resolve("schedule.xml").toFile();

  /**
   * Set only when parsing or validation fails; it stays false when the file is missing or
   * converts.
   */
  private boolean scheduleFileUnreadable;

  public MoveXmlScheduleEntriesToSeparateProjects(UpdateConfiguration configuration) {
    super(configuration);
  }

  @Override
  protected void beforeExecute() {
    convertSourceEntriesToTargetExecutions();
  };

  @Override
  protected void afterExecute() {
    // schedule.xml is removed unless it could not be parsed or validated. A failed delete is only
    // logged, so the step still completes.
    if (scheduleFileUnreadable) {
      LOGGER.warn("Keeping 'schedule.xml' because its entries could not be converted");
      return;
    }
    try {
      Files.deleteIfExists(scheduleFile.toPath());
    } catch (IOException e) {
      LOGGER.error("Problems when deleting 'schedule.xml'");
    }
  }

  @Override
  protected void convertSourceEntriesToTargetExecutions() {
    // With no schedule.xml, nothing is converted and the flag stays false, so deleteIfExists in
    // afterExecute has nothing to remove.
    if (Files.exists(scheduleFile.toPath())) {
      try {
        // The whole file is read before either loop starts, so a parse or validation failure adds
        // no executions at all.
        ScheduleXml sourceSchedule = getScheduleXmlFile();

        sourceSchedule.getStartupExecutions().stream().forEach(this::convertStartupExecution);
        sourceSchedule.getCronExecutions().stream().forEach(this::convertCronExecution);
      } catch (JAXBException | SAXException e) {
        scheduleFileUnreadable = true;
        LOGGER.error("Problems converting source entries to target bean", e);
      }
    }
  }

  private void convertStartupExecution(ScheduleXmlProcess startupExecution) {
    // A null instance count yields one execution, otherwise one per instance: instances=3 adds
    // three ExecutionStartup beans for the same process, while 0 or a negative value adds none.
    if (startupExecution.getInstances() != null) {
      for (int i = 0; i < startupExecution.getInstances(); i++) {
        addExecutionToProject(generateSingleStartupExecution(startupExecution), getRepository(startupExecution.getId()),
            getProjectName(startupExecution.getId()));
      }
    } else {
      addExecutionToProject(generateSingleStartupExecution(startupExecution), getRepository(startupExecution.getId()),
          getProjectName(startupExecution.getId()));
    }
  }

  private ExecutionStartup generateSingleStartupExecution(ScheduleXmlProcess startupExecution) {
    ExecutionStartup execStartup = new ExecutionStartup();
    execStartup.setProcess(getProcessPath(startupExecution.getId()));
    execStartup.setActive(true);
    // A fresh random id per bean keeps repeated instances of one process distinct.
    execStartup.setId(UUID.randomUUID());
    execStartup.setName("Execution");

    return execStartup;
  }

  private void convertCronExecution(ScheduleXmlProcess cronExecution) {
    addExecutionToProject(generateSingleCronExecution(cronExecution), getRepository(cronExecution.getId()),
        getProjectName(cronExecution.getId()));
  }

  private ExecutionCron generateSingleCronExecution(ScheduleXmlProcess cronExecution) {
    ExecutionCron execCron = new ExecutionCron();
    execCron.setProcess(getProcessPath(cronExecution.getId()));
    execCron.setActive(true);
    execCron.setId(UUID.randomUUID());
    execCron.setName("Execution");
    // Start and end dates are copied unchanged and stay null when the attributes were absent.
    execCron.setStartDate(cronExecution.getStartTime());
    execCron.setEndDate(cronExecution.getEndTime());
    execCron.setCronExpression(generateQuartzCronExpressionFromPeriod(cronExecution.getPeriod()));

    // executionCount is not copied to the cron bean; a set value is only reported as a warning.
    if (cronExecution.getExecutionCount() != null) {
      LOGGER.warn("'executionCount' will be ignored");

    }

    return execCron;
  }

  private ScheduleXml getScheduleXmlFile() throws JAXBException, SAXException {

    // a) Creates a JAXB context
    JAXBContext jaxbContext = JAXBContext.newInstance(ScheduleXml.class);

    // b) Creates a schema from jaxb context
    Schema schema = new SchemaFromJaxb().generateSchema(jaxbContext);

    // c) Creates an unmarshaller and set schema for validation
    Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
    // With the schema set, a document that does not match the bean mapping, such as a process
    // without its required id, fails with an unmarshal exception instead of returning a bean.
    jaxbUnmarshaller.setSchema(schema);

    return (ScheduleXml) jaxbUnmarshaller.unmarshal(scheduleFile);
  }
}
