/*
 * Command-line entry point. The required option -d names a directory, which is walked with
 * symbolic links followed. Each .project file in a folder of the same name marks a project, and
 * that folder is migrated by its own X4ProjectMigration built with the current version. An
 * IOException from the walk is only logged as a warning, while a RuntimeException from a project
 * update ends the run.
 */
package de.lanritro.x4.server.migration.x4db;

import de.lanritro.x4.core.api.project.beans.Version;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;

import java.io.IOException;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import joptsimple.ArgumentAcceptingOptionSpec;
import joptsimple.OptionParser;
import joptsimple.OptionSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Main {

    private static final Logger LOGGER = LoggerFactory.getLogger(Main.class);

    public static void main(String[] args) {

        configureLog4j();

        OptionParser optionParser = new OptionParser();
        // joptsimple rejects a command line that lacks -d or its value with an OptionException
        // before any walk starts.
        ArgumentAcceptingOptionSpec<String> dirParameter = optionParser.accepts("d").withRequiredArg().required();

        OptionSet parameters = optionParser.parse(args);

        Path directory = Paths.get(dirParameter.value(parameters));

        try (Stream<Path> paths = Files.walk(directory, FileVisitOption.FOLLOW_LINKS)) {

            paths
                    .filter(Main::isLegacyJaxbProjectDescription)
                    .map(Path::getParent)
                    .forEach(Main::updateProject);

        } catch (IOException e) {
            LOGGER.warn("Could not update X4 Projects.", e);
        }
    }

    private static boolean isLegacyJaxbProjectDescription(Path path) {
        if (path.toString().endsWith(".project")) {
            // The match ignores case: "db/repo/Shop/shop.project" qualifies because "shop" matches
            // the folder "Shop".
            String projectName = path.getFileName().toString().replace(".project", "");
            return path.getParent().getFileName().toString().equalsIgnoreCase(projectName);
        }
        return false;
    }

    private static void updateProject(Path projectPath) {
        // Two levels up from the project folder, so "db/repo/Shop" gives "db".
        Path virtualX4dbPath = projectPath.getParent().getParent();

        X4ProjectMigration migration = new X4ProjectMigration(
                new UpdateConfiguration.Builder(virtualX4dbPath, Version.getCurrentVersion()).build()
        );


        ProjectUpdateConfiguration config = ProjectUpdateConfiguration.builder().withProjectPath(projectPath).build();
        migration.update(config);
    }


    private static void configureLog4j() {

    }




}
