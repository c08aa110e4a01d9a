package de.lanritro.x4.server.shared.validation.validators.interfaces;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.shared.validation.validators.rest.beans.ProblemDescription;

import java.util.Set;

/**
 * A Modelvalidator runs domain specific checks on a model and returns the problems it found.
 *
 * @param <T> the type of the model to validate
 */
public interface ModelValidator<T>
{
   /**
    * Problems come back as a Set, so equal ProblemDescription values are reported once.
    */
   Set<ProblemDescription> validate(T modelToValidate);

   /**
    * Lets callers choose the validators that apply to a file type.
    */
   boolean handlesFileType(FileType fileType);
}
