/*
 * Adds rename and folder-type rules shared by legacy project validators on top of the base
 * validator. It is built with the single-argument base constructor and so starts with no project
 * folders or project files. Because of that, the base project-file rename guard is skipped, and
 * the root-level wsinc, schedule, profiling and param files are guarded by type here instead.
 */
package de.lanritro.x4.server.shared.project.validation;

import com.google.common.collect.Sets;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.api.project.beans.Project;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.exception.project.validation.NotAllowedProjectValidationException;
import de.lanritro.x4.server.shared.exception.project.validation.RenameNotAllowedProjectValidationException;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Base validator for all legacy project types.
 */
public abstract class BaseLegacyProjectValidator extends BaseProjectValidator {
	private static final Set<FileType> ROOT_PROJECT_FILETYPES = Sets.newHashSet(FileType.wsinc, FileType.schedule,
			FileType.profiling, FileType.param);

	protected BaseLegacyProjectValidator(Project project) {
		super(project);
	}

	@Override
	public void mayRename(RepositoryPath sourcePath) throws RenameNotAllowedProjectValidationException {
		super.mayRename(sourcePath);
		// Applies only at the root: a .wsinc file in a subfolder may be renamed, while a root file
		// of these types may not, whatever its name.
		if (isRoot(sourcePath) && ROOT_PROJECT_FILETYPES.contains(sourcePath.getFileType())) {
			throw new RenameNotAllowedProjectValidationException("Rename of file " + sourcePath.getFileName()
			+ " is not allowed");
		}
	}

	/**
	 * Not allowed filetypes in legacy folders. This method ignores the top level of the project.
	 * Use this for folder wise allowed filetypes check.
	 */
	protected void notAllowedFileTypesInLegacyFolder(RepositoryPath pathToTest, FileType notAllowedFileType,
			FileType... otherNotAllowedFileTypes) throws NotAllowedProjectValidationException {
		// The mandatory first parameter guarantees at least one type, and duplicates collapse in
		// the set.
		Set<FileType> notAllowedFileTypes = new HashSet<>();
		notAllowedFileTypes.add(notAllowedFileType);
		notAllowedFileTypes.addAll(Arrays.asList(otherNotAllowedFileTypes));

		// Root paths are skipped, so with wsinc listed, a.wsinc at the root passes while
		// Sub/a.wsinc is rejected.
		if (!isRoot(pathToTest) && notAllowedFileTypes.contains(pathToTest.getFileType())) {
			throw new NotAllowedProjectValidationException("The creation ot file " + pathToTest.getFileName()
			+ " is not allowed");
		}
	}

}
