/*
 * Validates creating private files inside a humantask file: only wrf files are accepted, and only
 * while no other wrf file is listed for that parent.
 */
package de.lanritro.x4.server.shared.project.validation.subfile;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.exception.project.validation.AlreadyExistsProjectValidationException;
import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;

import java.util.List;
import java.util.Optional;

public class HumanTaskSubfileValidator extends SubfileValidator
{
   public HumanTaskSubfileValidator(RepositoryPath parentPath, List<RepositoryPath> privateFilesOfParentPath)
   {
      super(parentPath, FileType.humantask, privateFilesOfParentPath);
   }

   @Override
   public Optional<RepositoryPath> mayCreate(RepositoryPath path) throws ProjectValidationException
   {
      allowedFileTypes(path, FileType.wrf);

      // The path under test is left out of the scan, so checking an existing wrf file again does
      // not count it against itself.
      if(hasMoreThanOnePrivateFileOfFileType(path, FileType.wrf))
         throw new AlreadyExistsProjectValidationException("Only one " + FileType.wrf.name() + " is allowed inside of a Human Task.");

      return Optional.of(parentPath);
   }
}
