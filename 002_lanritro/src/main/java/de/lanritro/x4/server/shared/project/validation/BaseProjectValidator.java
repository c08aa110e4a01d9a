/*
 * Decides whether a path may be created, deleted or renamed inside a project, given the project's
 * required folders and its root-level project files of the form <project>.<type>. The constructor
 * turns both lists into repository paths once. mayCreate, mayDelete and mayRename then compare
 * incoming paths against those sets; they throw a validation exception to refuse and return
 * normally to allow. Subclasses call these methods first, add their own folder rules and reuse the
 * protected helpers for root detection and project-file paths.
 */
package de.lanritro.x4.server.shared.project.validation;

import com.google.common.base.Enums;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.api.project.beans.Project;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.exception.project.validation.NotAllowedProjectValidationException;
import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;
import de.lanritro.x4.server.shared.exception.project.validation.RenameNotAllowedProjectValidationException;

import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Base Validator for all project types.
 */
public class BaseProjectValidator extends BaseValidator {
	protected final Project project;
	protected final Set<RepositoryPath> projectFoldersAsRepositoryPath;
	/**
	 * EnumMap keyed by type, whose values are the root files named after the project; for example,
	 * type nad in project Foo maps to Foo.nad.
	 */
	protected final Map<FileType, RepositoryPath> projectFiles = new EnumMap<>(FileType.class);
	private final List<Folder> projectFolders;
	private static final String POM_XML = "pom.xml";

	/**
	 * Project without special folder structure.
	 */
	public BaseProjectValidator(Project project) {
		// With both lists empty, mayCreate refuses every path, since nothing can be a project file
		// or relate to a project folder.
		this(project, Collections.emptyList(), Collections.emptyList());
	}

	public BaseProjectValidator(Project project, List<Folder> projectFolders, List<FileType> projectFiles) {
		this.project = project;
		this.projectFolders = projectFolders;
		// Computed once here; each folder becomes a directory path through toRepositoryPath.
		this.projectFoldersAsRepositoryPath = projectFolders.stream().map(this::toRepositoryPath)
				.collect(Collectors.toSet());
		// Collectors.toMap throws IllegalStateException if the same file type is listed twice; the
		// paths are built as non-directory paths, matching createProjectFile.
		this.projectFiles.putAll(projectFiles.stream()
				.collect(Collectors.toMap(f -> f, fileType -> new RepositoryPath(project.getRepository(),
						project.getName(), false, project.getName() + "." + fileType))));
	}

	@Override
	public List<Folder> getBaseFolderStructure() {
		// Read-only view over the list given to the constructor, in its original order.
		return Collections.unmodifiableList(projectFolders);
	}

	@Override
	public Optional<RepositoryPath> mayCreate(RepositoryPath path) throws ProjectValidationException {
		// The order matters: a project-file type outside the root is reported for its location
		// before the naming check, so Sub/Foo.nad fails here and Bar.nad at the root fails on the
		// next check.
		if (isProjectFileEnding(path) && !isRoot(path)) {
			throw new NotAllowedProjectValidationException("Project files are only allowed on the root.");
		}
		if (isProjectFileEnding(path) && !createProjectFile(path.getFileType()).equals(path)) {
			throw new NotAllowedProjectValidationException("Project files must have the same name as the project.");
		}
		// A path passes if it is a project-file type, or if it starts with a project folder or a
		// project folder starts with it.
		if (isProjectFileEnding(path) || projectFoldersAsRepositoryPath.stream()
				.anyMatch(e -> path.startsWith(e) || e.startsWith(path))) {
			// Any segment, not only the last one, ending in .virtual is refused.
			if (path.getProjectSegments().stream().anyMatch(e -> e.endsWith(".virtual"))) {
				throw new NotAllowedProjectValidationException("Folder names can not end with \".virtual\"");
			}
			// Directory names ending in .wrf or .bpm are refused case-insensitively, for example
			// Flow.BPM.
			if (path.isDirectory() && !validFolderName(path)) {
				throw new NotAllowedProjectValidationException("Folder names are not allowed to end with .wrf or .bpm");
			}
		} else {
			throwNotAllowedInProjectRootException();
		}
		return Optional.empty();
	}

	@Override
	public void mayDelete(RepositoryPath path) throws ProjectValidationException {
		// No project segments means the path is the project itself.
		if (path.getProjectSegments().isEmpty()) {
			throw new ProjectValidationException("The root of a project cannot be deleted");
		}
		if (isRoot(path) && POM_XML.equals(path.getFileName())) {
			throw new ProjectValidationException("The project pom.xml cannot be deleted");
		}
	}

	@Override
	public void mayRename(RepositoryPath sourcePath) throws RenameNotAllowedProjectValidationException {
		// EnumSet.copyOf on an empty collection that is not an EnumSet throws
		// IllegalArgumentException, so the empty case is skipped.
		if (!projectFiles.isEmpty()) {
			// Blocks renaming any file whose extension names a project-file type, in any folder
			// and not only at the root.
			renameNotAllowedForFileTypes(sourcePath, EnumSet.copyOf(projectFiles.keySet()));
		}
		if (projectFoldersAsRepositoryPath.contains(sourcePath)) {
			throw new RenameNotAllowedProjectValidationException("Rename of project structure is not allowed");
		}
		if (isRoot(sourcePath) && POM_XML.equals(sourcePath.getFileName())) {
			throw new RenameNotAllowedProjectValidationException("Rename the project pom.xml is not allowed");
		}
	}

	public boolean isProjectFile(RepositoryPath path) {
		return isProjectFileEnding(path) && createProjectFile(path.getFileType()).equals(path);
	}

	@Override
	protected RepositoryPath toRepositoryPath(Folder folder) {
		return new RepositoryPath(project.getRepository(), project.getName(), true, folder.getFolderParts());
	}

	protected boolean isRoot(RepositoryPath path) {
		// Zero segments is the project itself, and one segment is an entry directly inside it.
		return path.getProjectSegments().size() <= 1;
	}

	protected boolean isInvalidDefaultProjectPath(RepositoryPath path, FileType fileType, FileType... others) {
		FileType pathFileType = path.getFileType();
		// True when the path has one of the given types but is not the project-named file; for
		// example, in project Foo with pld, Other.pld gives true and Foo.pld gives false.
		return Stream.concat(Stream.of(fileType), Stream.of(others))
				.anyMatch(f -> pathFileType == f && !createProjectFile(f).equals(path));
	}

	protected RepositoryPath createProjectFile(FileType fileEnding) {
		return new RepositoryPath(project.getRepository(), project.getName(), false,
				project.getName() + "." + fileEnding.toString());
	}

	protected void throwNotAllowedInProjectRootException() throws NotAllowedProjectValidationException {
		throw new NotAllowedProjectValidationException(
				"Files other than the project files and folders are not allowed in the project root.");
	}

	protected void throwNotAllowedToDeleteProjectFileException() throws NotAllowedProjectValidationException {
		throw new NotAllowedProjectValidationException("Project file cannot be deleted.");
	}

	protected void throwRenameNotAllowedException(RepositoryPath pathToTest)
			throws RenameNotAllowedProjectValidationException {
		throw new RenameNotAllowedProjectValidationException("Rename of file " + pathToTest.getFileName()
		+ " is not allowed");
	}

	private void renameNotAllowedForFileTypes(RepositoryPath pathToTest, Set<FileType> otherAllowedFileTypes)
			throws RenameNotAllowedProjectValidationException {
		if (!pathToTest.isFolder()) {
			// The extension is lowercased and looked up by constant name; an extension with no
			// matching constant yields an empty Optional, and the rename is allowed.
			Optional<FileType> fileType = Enums
					.getIfPresent(FileType.class, pathToTest.getFileEnding().toLowerCase())
					.toJavaUtil();
			if (fileType.isPresent() && otherAllowedFileTypes.contains(fileType.get())) {
				throwRenameNotAllowedException(pathToTest);
			}
		}
	}

	private boolean isProjectFileEnding(RepositoryPath path) {
		// Compares the path's file type with the map keys, so only the types passed to the
		// constructor count.
		return projectFiles.keySet().stream().anyMatch(path.getFileType()::equals);
	}

	private boolean validFolderName(RepositoryPath path) {
		return !path.getFileName().toLowerCase().endsWith(".wrf")
				&& !path.getFileName().toLowerCase().endsWith(".bpm");
	}
}
