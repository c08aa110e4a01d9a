package de.lanritro.integration.urlhandlers.xstore;

/**
 * Holds, per thread, the repository that xstore: URLs opened by the running process are read
 * from.
 */
public class X4RepositoryConnectionParameters {

	private static final ThreadLocal<String> REPOSITORY = new ThreadLocal<>();

	private X4RepositoryConnectionParameters() {
	}

	public static void setURLParameters(String repository) {
		REPOSITORY.set(repository);
	}

	public static String getRepository() {
		return REPOSITORY.get();
	}

	public static void clear() {
		REPOSITORY.remove();
	}
}
