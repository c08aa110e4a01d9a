/*
 * Parses files with the endings it handles into models of type T, and reports that type.
 */
package de.lanritro.x4.core.api.cache;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;

import java.io.InputStream;
import java.util.Set;

public interface FileCacheReader<T> {

	T create(RepositoryPath path, InputStream inputStream);

	Set<String> handleFileEndings();

	Class<T> getType();
}
