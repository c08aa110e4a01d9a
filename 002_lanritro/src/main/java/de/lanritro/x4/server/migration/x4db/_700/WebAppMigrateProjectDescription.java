/*
 * Moves the Web App flags onlyLocal, simpleDataTransport and active out of the legacy project
 * description into the Status of the Web App configuration. It then clears those flags in the
 * description and adds the .wac and .login files as project paths. execute looks for
 * <folder>/<folder>.project and goes on only when that is a regular file. migrateProjectAttributes
 * reads and rewrites the description through ProjectDescriptionUpdate.INSTANCE and passes the
 * flags to writeWebAppStatusConfiguration, which stores them with the inherited getConfiguration
 * and writeFile. Read or parse failures come back as a RuntimeException that names the project
 * file.
 */
package de.lanritro.x4.server.migration.x4db._700;

import de.lanritro.x4.core.api.project.beans.ProjectDescriptionPath;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.shared.legacy.LegacyJaxbProjectDescription;
import de.lanritro.x4.server.migration.x4db.BaseWebAppConfigFile;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.ProjectDescriptionUpdate;
import de.lanritro.x4.server.shared.webapp.beans.configuration.Configuration;
import de.lanritro.x4.server.shared.webapp.beans.configuration.status.DataFormatVersion;
import de.lanritro.x4.server.shared.webapp.beans.configuration.status.Status;
import de.lanritro.x4.shared.xml.exception.XmlParseException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Optional;

@UpdateVersion(
    majorVersion = 7,
    minorVersion = 0,
    patchVersion = 0,
    timestamp = "2021-07-22T00:00:00Z",
    updateOrder = 981
    )
@UpdateMessage("Migrating Web App project properties from project file...")
public class WebAppMigrateProjectDescription extends BaseWebAppConfigFile {

  public WebAppMigrateProjectDescription(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
    super(configuration, fileAccess);
  }

  @Override
  public void execute() {
    Path projectFilePath = getProjectDescriptionPath(configuration.getProjectPath());
    if (fileAccess.isRegularFile(projectFilePath)) {
      migrateProjectAttributes(projectFilePath);
    }
  }

  private Optional<LegacyJaxbProjectDescription> migrateProjectAttributes(Path projectFilePath) {
    try (InputStream inputStream = fileAccess.newInputStream(projectFilePath)) {
      LegacyJaxbProjectDescription projectDesc = ProjectDescriptionUpdate.INSTANCE.readProjectDescription(configuration, fileAccess);
      // A description is changed and written back only if it has a Web App section with a non-null
      // path list, because createWacAndLoginPaths appends to that list; otherwise nothing is
      // written.
      if (projectDesc != null && projectDesc.getWebAppProject() != null && projectDesc.getWebAppProject().getPaths() != null) {
        // The flags must be passed on before the next lines set them to null, or the Status would
        // be built from nulls.
        writeWebAppStatusConfiguration(
            projectDesc.getWebAppProject().onlyLocal,
            projectDesc.getWebAppProject().simpleDataTransport,
            projectDesc.getWebAppProject().active);
        // The three fields are cleared in the description that is written back below, so the
        // values now live only in the configuration Status.
        projectDesc.getWebAppProject().onlyLocal = null;
        projectDesc.getWebAppProject().simpleDataTransport = null;
        projectDesc.getWebAppProject().active = null;
        createWacAndLoginPaths(projectDesc);
        ProjectDescriptionUpdate.INSTANCE.writeProjectDescription(configuration, projectDesc, fileAccess);
      }
      return Optional.ofNullable(projectDesc);
    } catch (XmlParseException | IOException e) {
      throw new RuntimeException("Could not migrate WebApp project descriptor properties : " + projectFilePath, e);
    }
  }

  private void writeWebAppStatusConfiguration(
      Boolean onlyLocal,
      Boolean simpleDataTransport,
      Boolean active) {
    Status status = new Status();
    status.setLocalOnly(onlyLocal);
    // Only an explicit TRUE selects V2; false or a null flag gives V1. localOnly and active are
    // copied unchanged, nulls included.
    status.setDataFormat(Boolean.TRUE.equals(simpleDataTransport) ? DataFormatVersion.V2 : DataFormatVersion.V1);
    status.setActive(active);
    // With no configuration present the Status is dropped, but the caller still clears the flags
    // and rewrites the description.
    Optional<Configuration> optConfig = getConfiguration();
    optConfig.ifPresent(config -> writeConfigFileWithStatus(config, status));
  }

  private void writeConfigFileWithStatus(Configuration config, Status status) {
    config.setStatus(status);
    writeFile(config);
  }

  private Path getProjectDescriptionPath(Path projectPath) {
    // For /work/Shop the file name is Shop, giving /work/Shop/Shop.project; this uses the folder
    // name, while createWacAndLoginPaths uses configuration.getProjectName().
    String projectName = projectPath.getFileName().toString();
    return projectPath.resolve(projectName + ".project");
  }

  private void createWacAndLoginPaths(LegacyJaxbProjectDescription projectDescription) {
    // For project name Shop this appends Shop.wac and Shop.login without checking for entries
    // already in the list.
    projectDescription.getWebAppProject().getPaths().add(new ProjectDescriptionPath(configuration.getProjectName() + ".wac"));
    projectDescription.getWebAppProject().getPaths().add(new ProjectDescriptionPath(configuration.getProjectName() + ".login"));
  }
}
