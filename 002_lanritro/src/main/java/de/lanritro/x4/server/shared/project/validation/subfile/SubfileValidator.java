/*
 * Shared base for validators of private files stored inside a parent file. It checks the parent
 * when constructed and keeps the parent's private file list for duplicate scans. It builds folder
 * paths below the parent and contributes no base folders. Its delete and rename checks are empty,
 * so subclasses add only mayCreate rules.
 */
package de.lanritro.x4.server.shared.project.validation.subfile;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;
import de.lanritro.x4.server.shared.exception.project.validation.RenameNotAllowedProjectValidationException;
import de.lanritro.x4.server.shared.project.validation.BaseValidator;
import de.lanritro.x4.server.shared.project.validation.Folder;

import java.util.Collections;
import java.util.List;

public abstract class SubfileValidator extends BaseValidator
{
   protected RepositoryPath parentPath;
   protected List<RepositoryPath> privateFilesOfParentPath;

   protected SubfileValidator(RepositoryPath parentPath, FileType allowedParentFileType, List<RepositoryPath> privateFilesOfParentPath)
   {
      // A parent that is not a file, or whose type differs from the one the subclass fixes, is
      // rejected at once.
      if(!parentPath.isFile() || allowedParentFileType != parentPath.getFileType())
         throw new IllegalArgumentException("Parent path is not a file that allow private files or has the wrong file type (" + parentPath + ", " + allowedParentFileType + ")");

      this.parentPath = parentPath;
      this.privateFilesOfParentPath = privateFilesOfParentPath;
   }

   @Override
   public List<Folder> getBaseFolderStructure()
   {
      return Collections.emptyList();
   }

   @Override
   public void mayDelete(RepositoryPath path) throws ProjectValidationException
   {
   }

   @Override
   public void mayRename(RepositoryPath sourcePath) throws RenameNotAllowedProjectValidationException
   {
   }

   @Override
   protected RepositoryPath toRepositoryPath(Folder folder)
   {
      RepositoryPath folderPath = parentPath;
      // Each part is resolved onto the previous result, so parts a then b give the parent resolved
      // by a and then by b; with no parts, parentPath is returned.
      for(String folderPart : folder.getFolderParts())
      {
         folderPath = folderPath.resolve(folderPart, true);
      }

      return folderPath;
   }

   protected boolean hasMoreThanOnePrivateFileOfFileType(RepositoryPath path, FileType fileType)
   {
      // True as soon as one listed file other than path has fileType; an empty list gives false.
      return privateFilesOfParentPath
            .stream()
            .filter(e -> !e.equals(path))
            .map(RepositoryPath::getFileType)
            .anyMatch(fileType::equals);
   }
}
