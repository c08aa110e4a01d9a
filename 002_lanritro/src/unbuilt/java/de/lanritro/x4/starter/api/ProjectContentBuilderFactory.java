package de.lanritro.x4.starter.api;

/**
 * Entry point for creating project content. The class passed to newResourceBuilder fixes that
 * builder's type parameter.
 */
public interface ProjectContentBuilderFactory {

	/**
	 * Creates a new {@link ProcessBuilder} to build new {@link de.lanritro.x4.core.api.Process} objects with.
	 * 
	 * @return a clean {@link ProcessBuilder}
	 */
	ProcessBuilder newProcessBuilder();

	/**
	 * Creates a new {@link ResourceBuilder} to build new {@link de.lanritro.x4.core.api.ProjectResource} objects with.
	 * 
	 * @param <T>
	 *            determines the type of {@link de.lanritro.x4.core.api.ProjectResource} to be built
	 * @param type
	 *            X4 resource type of the {@link de.lanritro.x4.core.api.ProjectResource} to be built
	 * @return a clean {@link ResourceBuilder} of the specified type
	 */
	<T> ResourceBuilder<T> newResourceBuilder(Class<T> type);

	/**
	 * Returns the context of the starter.
	 * 
	 * @return context of the starter
	 */
	StarterContext getContext();
}
