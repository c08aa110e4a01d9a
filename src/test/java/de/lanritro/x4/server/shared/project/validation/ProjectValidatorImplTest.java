/*
 * Checks which paths ProjectValidatorImpl accepts and refuses for projects built in memory. An ESB
 * project of 7.3.0 accepts process and transformation files only in their own base folders, while
 * one of 7.2.0 is refused. A DATA entity may be moved to a name that differs only in case.
 */
package de.lanritro.x4.server.shared.project.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.lanritro.x4.core.api.project.beans.Project;
import de.lanritro.x4.core.api.project.beans.ProjectType;
import de.lanritro.x4.core.api.project.beans.RepositoryMembership;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.exception.project.validation.AlreadyExistsProjectValidationException;
import de.lanritro.x4.server.shared.exception.project.validation.NotAllowedProjectValidationException;
import de.lanritro.x4.server.shared.exception.project.validation.RenameNotAllowedProjectValidationException;
import de.lanritro.x4.server.shared.exception.project.validation.WithinOutdatedProjectValidationException;

import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ProjectValidatorImplTest {

    /**
     * JUnit 5 makes a new test instance for each test method, so every test gets its own
     * validator.
     */
    private final ProjectValidator validator = new ProjectValidatorImpl();

    @Test
    void esbProjectStructureRules() throws Exception {
        Project project = esbProject("7.3.0", file("Processes", "Main.wrf"));

        // Neither call throws, so a .wrf file under Processes and an .xsl file under
        // Transformations are both accepted.
        validator.mayCreate(project, file("Processes", "Order.wrf"));
        validator.mayCreate(project, file("Transformations", "map.xsl"));

        NotAllowedProjectValidationException wrongFolder = assertThrows(NotAllowedProjectValidationException.class,
                () -> validator.mayCreate(project, file("Transformations", "Order.wrf")));
        // The message lists only xsl and rep for Transformations, so a .wrf file placed there is
        // refused.
        assertEquals("Only the following file types are allowed: xsl,rep", wrongFolder.getMessage());
        // A file with a single segment, outside any base folder, is refused as well.
        assertThrows(NotAllowedProjectValidationException.class, () -> validator.mayCreate(project, file("loose.xml")));
        // Main.wrf is already among the paths passed to esbProject, so creating it again is
        // refused as existing.
        assertThrows(AlreadyExistsProjectValidationException.class, () -> validator.mayCreate(project, file("Processes", "Main.wrf")));
        // A rename given the Processes path is refused; this path passes true as third argument
        // where file() passes false.
        assertThrows(RenameNotAllowedProjectValidationException.class,
                () -> validator.mayRename(project, new RepositoryPath("repo", "Orders", true, "Processes")));
        // The test expects exactly five base folders for an ESB project.
        assertEquals(5, validator.getBaseFolderStructure(project).size());
    }

    @Test
    void projectOfAnOlderMinorVersionIsRefused() {
        // 7.2.0 is one minor version below the 7.3.0 used elsewhere, and creating a file in such a
        // project throws the outdated exception.
        Project project = esbProject("7.2.0");
        assertThrows(WithinOutdatedProjectValidationException.class, () -> validator.mayCreate(project, file("Processes", "Order.wrf")));
    }

    @Test
    void dataProjectEntityMayChangeTheCaseOfItsName() throws Exception {
        // The only existing path is customer.entity under Entities, marked INCLUDED. Moving it
        // within the same project to Customer.entity must not throw.
        Project project = new Project("repo", "Orders", UUID.randomUUID(), ProjectType.DATA, "7.3.0",
                Set.of(new RepositoryPath("repo", "Orders", false, RepositoryMembership.INCLUDED, "Entities", "customer.entity")), false);
        validator.mayMove(project, file("Entities", "customer.entity"), project, file("Entities", "Customer.entity"));
    }

    /**
     * Each project built here lives in repository repo and is named Orders, with a random id; the
     * given paths become its existing contents.
     */
    private static Project esbProject(String version, RepositoryPath... paths) {
        return new Project("repo", "Orders", UUID.randomUUID(), ProjectType.ESB, version, Set.of(paths), false);
    }

    /**
     * These paths use the same repository and project name as esbProject, so they point into the
     * project under test.
     */
    private static RepositoryPath file(String... segments) {
        return new RepositoryPath("repo", "Orders", false, segments);
    }
}
