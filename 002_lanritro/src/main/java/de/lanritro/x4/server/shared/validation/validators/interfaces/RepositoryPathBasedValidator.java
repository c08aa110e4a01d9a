package de.lanritro.x4.server.shared.validation.validators.interfaces;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;

/**
 * Validator that receives a repositorypath as the model to validate.
 */
public interface RepositoryPathBasedValidator extends ModelValidator<RepositoryPath>
{
}
