/*
 * Validates creating private files inside a wrf file by accepting twelve listed file types, nested
 * wrf files among them, with no duplicate or placement limits.
 */
package de.lanritro.x4.server.shared.project.validation.subfile;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.exception.project.validation.ProjectValidationException;

import java.util.List;
import java.util.Optional;

public class WRFSubfileValidator extends SubfileValidator
{
   public WRFSubfileValidator(RepositoryPath parentPath, List<RepositoryPath> privateFilesOfParentPath)
   {
      super(parentPath, FileType.wrf, privateFilesOfParentPath);
   }

   @Override
   public Optional<RepositoryPath> mayCreate(RepositoryPath path) throws ProjectValidationException
   {
      allowedFileTypes(path, FileType.wrf, FileType.fa, FileType.tra, FileType.xsl, FileType.rep, FileType.xml,
            FileType.txt, FileType.xhtml, FileType.ad, FileType.stm, FileType.json, FileType.html);

      // Any accepted type returns the parent path; nothing checks how many files of a type already
      // exist.
      return Optional.of(parentPath);
   }
}
