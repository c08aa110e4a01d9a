/*
 * Validates creating private files inside a bpm file. Six file types are accepted. A domainmodel
 * or state file is refused if another of the same type already exists, and also if the bpm file
 * has a parent file of its own. The type list and the duplicate scan come from the base classes,
 * so this class adds only the checks for those two types.
 */
package de.lanritro.x4.server.shared.project.validation.subfile;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.exception.project.validation.AlreadyExistsProjectValidationException;
import de.lanritro.x4.server.shared.exception.project.validation.NotAllowedProjectValidationException;
import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;

import java.util.List;
import java.util.Optional;

public class BPMSubfileValidator extends SubfileValidator
{
   public BPMSubfileValidator(RepositoryPath parentPath, List<RepositoryPath> privateFilesOfParentPath)
   {
      super(parentPath, FileType.bpm, privateFilesOfParentPath);
   }

   @Override
   public Optional<RepositoryPath> mayCreate(RepositoryPath path) throws ProjectValidationException
   {
      allowedFileTypes(path, FileType.bpm, FileType.wrf, FileType.domainmodel, FileType.humantask, FileType.rule, FileType.state);

      // Only these two types get the extra checks, so a rule file, for example, goes straight to
      // the return once its type is accepted.
      if(path.getFileType() == FileType.domainmodel || path.getFileType() == FileType.state)
      {
         if(hasMoreThanOnePrivateFileOfFileType(path, path.getFileType()))
            throw new AlreadyExistsProjectValidationException("Only one " + path.getFileType().name() + " is allowed inside of a BPM process.");

         // The duplicate check runs before the root check, so a second state file in a nested
         // process reports the duplicate error.
         if(isNotBpmProcessRoot())
            throw new NotAllowedProjectValidationException(path.getFileType().name()+" files are only allowed inside of the BPM root process.");
      }

      return Optional.of(parentPath);
   }

   /*
    * The parent process is a sub process if it is itself nested inside another file.
    */
   private boolean isNotBpmProcessRoot()
   {
      return parentPath.getParentFile().isPresent();
   }
}
