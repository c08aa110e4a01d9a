/*
 * Checks file operations in an adapter project against a fixed set of six top-level folders and
 * two project files, <project>.nad and <project>.profiling, at the root. Creation first passes the
 * shared base rules. Then, for files only, it applies a project-wide blocklist of types and
 * per-folder allow and block lists; directories skip these type checks. Deletion adds protection
 * of the folders and the .nad file on top of the base rules.
 */
package de.lanritro.x4.server.shared.project.validation;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.api.project.beans.Project;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;

import java.util.Arrays;
import java.util.Optional;

public class AdapterProjectValidator extends BaseProjectValidator {
	static final Folder TRANSFORMATIONS = new Folder("Transformations");
	static final Folder TEMPORARY_FILES = new Folder("TemporaryFiles");
	static final Folder RESOURCES = new Folder("Resources");
	static final Folder ICONS = new Folder("Icons");
	static final Folder OPERATIONS = new Folder("Operations");
	static final Folder ADAPTERS = new Folder("Adapters");

	public AdapterProjectValidator(Project project) {
		super(project, Arrays.asList(ADAPTERS, OPERATIONS, ICONS, RESOURCES, TEMPORARY_FILES, TRANSFORMATIONS),
				Arrays.asList(FileType.nad, FileType.profiling));
	}

	@Override
	public Optional<RepositoryPath> mayCreate(RepositoryPath path) throws ProjectValidationException {
		// The base call throws for any path that is neither a project file nor related to a
		// project folder, so the checks below only see paths the base accepted.
		super.mayCreate(path);
		if (!path.isDirectory()) {
			notAllowedFileTypes(path, FileType.bpm, FileType.dpr, FileType.imprint, FileType.restconfig, FileType.task,
					FileType.theme, FileType.translation, FileType.wad, FileType.wsinc, FileType.pld, FileType.list,
					FileType.detail, FileType.masterdetail, FileType.calendar, FileType.domainmodel,
					FileType.humantask, FileType.rule, FileType.state, FileType.schedule, FileType.wac, FileType.login,
					FileType.grid, FileType.entity, FileType.datasource, FileType.viewmodel, FileType.entitymapping,
					FileType.datamodel, FileType.headersection);

			allowedFileTypesInFolder(path, ADAPTERS, FileType.fa, FileType.tra);
			allowedFileTypesInFolder(path, OPERATIONS, FileType.wrf);

			// Resources blocks the types that Adapters, Operations and Transformations allow, so
			// those files have to go to their own folders.
			notAllowedFileTypesInFolder(path, RESOURCES, FileType.fa, FileType.tra, FileType.wrf, FileType.xsl,
					FileType.rep);
			allowedFileTypesInFolder(path, TRANSFORMATIONS, FileType.xsl, FileType.rep);
			allowedFileTypesInFolder(path, ICONS, FileType.bmp, FileType.jpeg, FileType.png, FileType.svg, FileType.gif,
					FileType.tiff);

			allowedFileTypesInFolder(path, TEMPORARY_FILES, FileType.xml, FileType.txt, FileType.json, FileType.xsd,
					FileType.unknown, FileType.html, FileType.xhtml);
		}
		// No alternative path is proposed; a path that fails a check leaves by exception instead.
		return Optional.empty();
	}

	@Override
	public void mayDelete(RepositoryPath path) throws ProjectValidationException {
		super.mayDelete(path);
		// Of the two project files, only the .nad one is protected here; project folders are
		// matched by exact path, so files inside them are not blocked by this check.
		if (projectFoldersAsRepositoryPath.contains(path) || createProjectFile(FileType.nad).equals(path)) {
			throwNotAllowedToDeleteProjectFileException();
		}
	}

}
