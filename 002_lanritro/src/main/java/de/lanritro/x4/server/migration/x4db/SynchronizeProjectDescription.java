/*
 * Post-processing migration step that, when a synchronize run is requested, re-runs the
 * AddProjectDescriptionToProjects migration for legacy ESB and BPM projects. shouldBeExecuted
 * gates the step on the synchronize flag alone. execute then reads the project description through
 * the inherited getProjectDescription and checks its type. For a matching project it builds a
 * reduced ProjectUpdateConfiguration from the inherited configuration and runs the delegate with
 * the same inherited fileAccess. It logs the elapsed time only when logging is enabled.
 */
package de.lanritro.x4.server.migration.x4db;

import com.google.common.base.Stopwatch;

import de.lanritro.x4.core.api.project.beans.ProjectType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdatePostProcessing;
import de.lanritro.x4.server.migration.shared.legacy.LegacyJaxbProjectDescription;
import de.lanritro.x4.server.migration.x4db._600.AddProjectDescriptionToProjects;

import java.util.EnumSet;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * This class will be executed as post-processing
 * after other x4db migrations.
 */
@UpdatePostProcessing
public class SynchronizeProjectDescription extends BaseProjectDescriptionUpdate
{
   private static final Logger LOGGER = LoggerFactory.getLogger(SynchronizeProjectDescription.class);
   
   /**
    * Project types that trigger synchronization; for any other type, or a missing description,
    * execute does nothing.
    */
   private static final EnumSet<ProjectType> legacyProject = EnumSet.of(ProjectType.LEGACY_ESB, ProjectType.LEGACY_BPM);
   
   /**
    * Uses DefaultFileSystemAccess; the second constructor lets callers supply another FileAccess.
    */
   public SynchronizeProjectDescription(ProjectUpdateConfiguration configuration)
   {
      this(configuration, new DefaultFileSystemAccess());
   }

   public SynchronizeProjectDescription(ProjectUpdateConfiguration configuration, FileAccess fileAccess)
   {
      super(configuration, fileAccess);
   }

   @Override
   public void execute()
   {
      Optional<LegacyJaxbProjectDescription> projectDescription = getProjectDescription();
      // The isPresent check short-circuits, so get() is only reached when a description exists.
      if (projectDescription.isPresent() && isLegacyProject(projectDescription.get()))
      {
         // Started before the configuration is built, so the logged time covers configuration
         // building and the delegated migration.
         Stopwatch stopwatch = Stopwatch.createStarted();

         // Only the x4db path, repository name, project name and log flag are copied; other
         // settings of the original configuration are not passed on.
         ProjectUpdateConfiguration configuration = createConfigurationForSynchronize();
         AddProjectDescriptionToProjects synchronizeProjectDescription = new AddProjectDescriptionToProjects(configuration, fileAccess);
         synchronizeProjectDescription.execute();

         if (configuration.withLog())
         {
            LOGGER.info("Synchronizing classic project {} took {}ms.",
                        configuration.getProjectName(),
                        stopwatch.elapsed(TimeUnit.MILLISECONDS));
         }
      }
   }


   @Override
   public boolean shouldBeExecuted(UpdateConfiguration configuration)
   {
      // The legacy-type check is deferred to execute, so this returns true for every project in a
      // synchronize run.
      return configuration.isSynchronize();
   }

   
   private boolean isLegacyProject(LegacyJaxbProjectDescription projectDescription)
   {
      // EnumSet.contains returns false for null, so a description without a project type counts as
      // non-legacy.
      return legacyProject.contains(projectDescription.getProjectType());
   }
   
   private ProjectUpdateConfiguration createConfigurationForSynchronize()
   {
      return ProjectUpdateConfiguration.builder().withX4dbPath(configuration.getX4dbPath())
                           .withRepositoryName(configuration.getRepositoryName())
                           .withProjectName(configuration.getProjectName())
                           .withLog(configuration.withLog())
                           .build();
   }



   
}
