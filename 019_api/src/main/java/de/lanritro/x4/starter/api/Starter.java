/*
 * Opened with a context and builder factory; close overrides AutoCloseable's close without its
 * checked Exception.
 */
package de.lanritro.x4.starter.api;

public interface Starter<T> extends AutoCloseable {

	public void open(T context, ProjectContentBuilderFactory importer);

	@Override
	public void close();

}
