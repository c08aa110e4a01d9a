/*
 * Builds a model of type T for a repository path, reading its content through the supplied
 * path-to-stream function.
 */
package de.lanritro.x4.server.shared.validation.validators.interfaces;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;

import java.io.InputStream;
import java.util.function.Function;

public interface ModelProvider<T>
{
   T create(RepositoryPath repositoryPath, Function<RepositoryPath, InputStream> getTextOrThrowExceptionFromContentByRepositoryPath);
}
