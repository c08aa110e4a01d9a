/*
 * Validates paths in web application projects. The constructor hands the base class the standard
 * folders and the project file types, and mayCreate then restricts which file types a
 * non-directory path may have in each folder. Both mayCreate and mayDelete run the base-class
 * check first and then apply the web-app rules. Deleting a standard folder, any folder that
 * contains one, or the wad or wac project file is refused.
 */
package de.lanritro.x4.server.shared.project.validation;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.api.project.beans.Project;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;

import java.util.Arrays;
import java.util.Optional;

public class WebAppProjectValidator extends BaseProjectValidator {

    private static final String RESOURCES_FOLDER_NAME = "Resources";

    static final Folder RESOURCES = new Folder(RESOURCES_FOLDER_NAME);
    static final Folder TRANSLATIONS = new Folder("Translations");
    static final Folder SERVICES = new Folder("Services");
    static final Folder COMPONENTS = new Folder("Components");

    /**
     * These are sub-folders of Services, resolved against SERVICES so that their paths sit below
     * it.
     */
    private static final Folder ADAPTERS = SERVICES.resolve("Adapters");
    private static final Folder SUBPROCESSES = SERVICES.resolve("Processes");
    private static final Folder SUBRESOURCES = SERVICES.resolve("Resources");
    private static final Folder TRANSFORMATIONS = SERVICES.resolve("Transformations");
    private static final Folder TMP = SERVICES.resolve("TemporaryFiles");
    private static final Folder VIEWMODELS = new Folder("ViewModels");

    /**
     * SERVICES is not in the folder list, only its five sub-folders. mayDelete still protects it
     * through the ancestor check, because Services contains Services/Adapters.
     */
    public WebAppProjectValidator(Project project) {
        super(project, Arrays.asList(ADAPTERS, SUBPROCESSES, SUBRESOURCES, TRANSFORMATIONS, TMP, RESOURCES, TRANSLATIONS, COMPONENTS, VIEWMODELS),
                Arrays.asList(FileType.wad, FileType.dpr, FileType.imprint, FileType.theme, FileType.wac, FileType.login, FileType.profiling, FileType.headersection, FileType.param));
    }

    @Override
    public Optional<RepositoryPath> mayCreate(RepositoryPath path) throws ProjectValidationException {
        super.mayCreate(path);
        // A root path is refused only if it is not a project folder and
        // isInvalidDefaultProjectPath rejects it for the root file types listed there.
        if (isInvalidRootPath(path)) throwNotAllowedInProjectRootException();


        // Directories skip every file-type rule below; only files are checked.
        if (! path.isDirectory()) {
            // The folder rules run in sequence, and the first one that throws ends validation with
            // its exception.
            allowedFileTypesInFolder(path, ADAPTERS, FileType.fa, FileType.tra);
            allowedFileTypesInFolder(path, SUBPROCESSES, FileType.wrf);
            allowedFileTypesInFolder(path, TRANSFORMATIONS, FileType.xsl, FileType.rep);
            allowedFileTypesInFolder(path, TMP, FileType.xml, FileType.txt, FileType.json, FileType.xsd, FileType.unknown, FileType.html, FileType.xhtml);
            allowedFileTypesInFolder(path, TRANSLATIONS, FileType.translation);
            allowedFileTypesInFolder(path, COMPONENTS, FileType.list, FileType.detail, FileType.masterdetail, FileType.calendar, FileType.grid);
            allowedFileTypesInFolder(path, VIEWMODELS, FileType.viewmodel);

            notAllowedFileTypesInFolder(path, SUBRESOURCES,
                    FileType.fa, FileType.restconfig, FileType.tra,
                    FileType.wrf, FileType.wsinc, FileType.bpm, FileType.dpr, FileType.imprint, FileType.list, FileType.detail, FileType.masterdetail, FileType.calendar,
                    FileType.theme, FileType.translation, FileType.wad, FileType.task, FileType.pld, FileType.xsl, FileType.rep, FileType.schedule, FileType.wac,
                    FileType.login, FileType.profiling, FileType.grid, FileType.viewmodel, FileType.headersection
            );

            notAllowedFileTypesInFolder(path, RESOURCES,
                    FileType.dpr, FileType.imprint, FileType.theme, FileType.translation, FileType.wad, FileType.list, FileType.detail, FileType.masterdetail,
                    FileType.calendar, FileType.wrf, FileType.fa, FileType.tra, FileType.ad, FileType.xsl, FileType.rep, FileType.stm, FileType.wac,
                    FileType.login, FileType.profiling, FileType.grid, FileType.viewmodel, FileType.headersection
            );

            notAllowedFileTypes(path,
                    FileType.bpm, FileType.pld, FileType.restconfig, FileType.task,
                    FileType.wsinc, FileType.domainmodel, FileType.humantask, FileType.rule, FileType.state, FileType.schedule, FileType.entity, FileType.datasource, FileType.entitymapping, FileType.datamodel
            );

            // check service folder
            if (toRepositoryPath(SERVICES).equals(path.getParent())
                    && !path.getFileName().equals("Adapters")
                    && !path.getFileName().equals("Processes")
                    && !path.getFileName().equals("Resources")
                    && !path.getFileName().equals("Transformations")
                    && !path.getFileName().equals("TemporaryFiles")) {
                // Reached for a file directly inside Services, for example Services/notes.txt.
                // Only the five sub-folder names get past the condition, and those never arrive
                // here as directories. The root-path exception is reused for this case.
                throwNotAllowedInProjectRootException();
            }


        }
        // Never names a further path, so the creation loop in the caller stops after this
        // validator.
        return Optional.empty();
    }

    @Override
    public void mayDelete(RepositoryPath path) throws ProjectValidationException {
        super.mayDelete(path);

        // Besides the listed folders, the startsWith check blocks any folder that contains a
        // listed folder. The two createProjectFile comparisons protect the wad and wac project
        // files.
        if (   projectFoldersAsRepositoryPath.contains(path)
            || projectFoldersAsRepositoryPath.stream().anyMatch(p -> p.startsWith(path))
            || createProjectFile(FileType.wad).equals(path)
            || createProjectFile(FileType.wac).equals(path)
        ) throwNotAllowedToDeleteProjectFileException();
    }


    private boolean isInvalidRootPath(RepositoryPath path) {
        return    isRoot(path)
                && ! projectFoldersAsRepositoryPath.contains(path)
                && isInvalidDefaultProjectPath(path, FileType.wad, FileType.dpr, FileType.imprint, FileType.theme, FileType.wac, FileType.login, FileType.profiling, FileType.headersection);
    }

}
