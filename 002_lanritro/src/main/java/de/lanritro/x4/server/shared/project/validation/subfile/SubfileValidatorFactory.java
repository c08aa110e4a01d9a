/*
 * Chooses the subfile validator that matches the parent file's type: bpm, wrf and humantask each
 * get their own validator, and any other type throws IllegalArgumentException.
 */
package de.lanritro.x4.server.shared.project.validation.subfile;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;

import java.util.List;

public class SubfileValidatorFactory
{
   private SubfileValidatorFactory()
   {
   }

   public static SubfileValidator create(RepositoryPath parentPath, List<RepositoryPath> privateFilesOfParentPath)
   {
      // A switch on a null enum value throws NullPointerException before any case is tried.
      switch(parentPath.getFileType())
      {
         case bpm:
            return new BPMSubfileValidator(parentPath, privateFilesOfParentPath);
         case wrf:
            return new WRFSubfileValidator(parentPath, privateFilesOfParentPath);
         case humantask:
            return new HumanTaskSubfileValidator(parentPath, privateFilesOfParentPath);
         default:
            throw new IllegalArgumentException("The filetype '" + parentPath.getFileType() + "' is not allowed to have subfiles.");
      }
   }
}
