/*
 * Checks file operations in a BPM project, whose folder constants are built by resolving names
 * from Processes and its Activities child, next to a top-level Resources folder. Root project
 * files are the project-named .pld, .wsinc, .schedule, .profiling and .param. Creation runs the
 * base rules first but can recover from a base rejection for a .bpm file under Processes. It then
 * applies a root-path rule and, for files, per-folder allow and block lists plus a project-wide
 * blocklist.
 */
package de.lanritro.x4.server.shared.project.validation;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.api.project.beans.Project;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.exception.project.validation.NotAllowedProjectValidationException;
import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;

import java.util.Arrays;
import java.util.Optional;

/**
 * Validator for BPM projects.
 */
public class BPMProjectValidator extends BaseProjectValidator {
	private static final Folder PROCESSES = new Folder("Processes");
	private static final Folder RESOURCES = new Folder("Resources");
	private static final Folder ACTIVITIES = PROCESSES.resolve("Activities");
	private static final Folder ADAPTERS = ACTIVITIES.resolve("Adapters");
	private static final Folder SUBPROCESSES = ACTIVITIES.resolve("Processes");
	private static final Folder SUBRESOURCES = ACTIVITIES.resolve("Resources");
	private static final Folder TRANSFORMATIONS = ACTIVITIES.resolve("Transformations");
	private static final Folder TMP = ACTIVITIES.resolve("TemporaryFiles");
	private static final Folder DOMAINMODEL = ACTIVITIES.resolve("DomainModel");

	public BPMProjectValidator(Project project) {
		// Processes and Activities are left out of this list, so the base rename and delete checks
		// on project folders do not cover them; mayDelete below guards their deletion.
		super(project,
				Arrays.asList(ADAPTERS, SUBPROCESSES, SUBRESOURCES, TRANSFORMATIONS, TMP, RESOURCES, DOMAINMODEL),
				Arrays.asList(FileType.pld, FileType.wsinc, FileType.schedule, FileType.profiling, FileType.param));
	}

	/**
	 * The bpm project can have multiple processes
	 */
	@Override
	public Optional<RepositoryPath> mayCreate(RepositoryPath path) throws ProjectValidationException {
		try {
			// Only NotAllowedProjectValidationException is caught; any other
			// ProjectValidationException from the base propagates unchanged.
			super.mayCreate(path);
		} catch (final NotAllowedProjectValidationException e) {
			// can create additional processes
			if (!path.startsWith(toRepositoryPath(PROCESSES)) || path.getFileType() != FileType.bpm
					|| !path.getParent().isFolder()) {
				throw e;
			}
			// Rechecks the recovered path against the Processes folder with bpm as the allowed
			// type, so an exception from here replaces the original one.
			allowedFileTypesInFolder(path, PROCESSES, FileType.bpm);
		}
		// Runs after the base checks or the recovery, for directories as well as files.
		if (isInvalidRootPath(path)) {
			throwNotAllowedInProjectRootException();
		}
		if (!path.isDirectory()) {
			allowedFileTypesInFolder(path, ADAPTERS, FileType.fa, FileType.tra);
			allowedFileTypesInFolder(path, SUBPROCESSES, FileType.wrf);
			allowedFileTypesInFolder(path, TRANSFORMATIONS, FileType.xsl, FileType.rep);
			allowedFileTypesInFolder(path, TMP, FileType.xml, FileType.txt, FileType.json, FileType.xsd,
					FileType.unknown, FileType.html, FileType.xhtml);
			allowedFileTypesInFolder(path, DOMAINMODEL, FileType.domainmodel);

			notAllowedFileTypesInFolder(path, SUBRESOURCES, FileType.fa, FileType.restconfig, FileType.tra, FileType.wrf,
					FileType.wsinc, FileType.bpm, FileType.dpr, FileType.imprint, FileType.task, FileType.theme,
					FileType.translation, FileType.wad, FileType.task, FileType.pld, FileType.xsl, FileType.rep,
					FileType.list, FileType.detail, FileType.masterdetail, FileType.calendar, FileType.domainmodel,
					FileType.humantask, FileType.rule, FileType.state, FileType.schedule, FileType.wac,
					FileType.profiling, FileType.login, FileType.grid, FileType.headersection);
			// Activities is resolved from Processes, and here the bpm type, which the recovery
			// above admits under Processes, is blocked again for Activities.
			notAllowedFileTypesInFolder(path, ACTIVITIES, FileType.bpm);
			// Project-wide blocklist, applied regardless of the folder the file is created in.
			notAllowedFileTypes(path, FileType.task, FileType.translation, FileType.wad, FileType.imprint, FileType.dpr,
					FileType.theme, FileType.list, FileType.detail, FileType.masterdetail, FileType.calendar,
					FileType.wac, FileType.login, FileType.grid, FileType.entity, FileType.datasource,
					FileType.viewmodel, FileType.entitymapping, FileType.datamodel, FileType.headersection);

			notAllowedFileTypesInFolder(path, RESOURCES, FileType.fa, FileType.restconfig, FileType.tra, FileType.wrf,
					FileType.wsinc, FileType.xsl, FileType.rep, FileType.bpm, FileType.ad, FileType.stm,
					FileType.domainmodel, FileType.humantask, FileType.rule, FileType.state, FileType.schedule,
					FileType.profiling);
		}
		// As in the other validators, no replacement path is returned.
		return Optional.empty();
	}

	@Override
	public void mayDelete(RepositoryPath path) throws ProjectValidationException {
		super.mayDelete(path);
		if (isForbiddenToDelete(path)) {
			throwNotAllowedToDeleteProjectFileException();
		}
	}

	/**
	 * for bpm a pld is allowed in root
	 */
	private boolean isInvalidRootPath(RepositoryPath path) {
		// True only when all three conditions hold, checked left to right: the path is at the
		// root, it is one of the project folders, and it is a .pld file not named after the
		// project.
		return isRoot(path) && projectFoldersAsRepositoryPath.contains(path)
				&& isInvalidDefaultProjectPath(path, FileType.pld);
	}

	/**
	 * You cant delete the project folders, the activities folder and the processes folder
	 */
	private boolean isForbiddenToDelete(RepositoryPath path) {
		// These two folders need explicit checks because they are not among
		// projectFoldersAsRepositoryPath.
		return projectFoldersAsRepositoryPath.contains(path) || path.equals(toRepositoryPath(ACTIVITIES))
				|| path.equals(toRepositoryPath(PROCESSES));
	}
}
