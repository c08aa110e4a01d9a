package de.lanritro.x4.core.api.loading.parameter;

import java.util.Map;
import java.util.Set;

/**
 * parameter provider for engine
 *
 *
 */
public interface ParameterProvider extends Comparable<ParameterProvider> {

	/**
	 * visual category
	 */
	public static final String CATEGORY_SYSTEM = "System Parameter";

	/**
	 * visual category
	 */
	public static final String CATEGORY_PROJECT = "Project Parameter";

	/**
	 * visual category
	 */
	public static final String CATEGORY_GLOBAL = "Global Parameter";

	/**
	 * @return the priority category
	 */
	public int getPriority();

	/**
	 * @return the properties visual category
	 */
	public String getCategory();

	/**
	 * @param context
	 *            the engine context
	 * @return a map with parameter key and value
	 */
	public Map<String, String> getParameterMap(EngineContextInformation context);

	/**
	 * @param context
	 *            the engine context
	 * @return a list of all key names
	 */
	public Set<String> getParameterNames(EngineContextInformation context);

	/**
	 * default implementation
	 *
	 * @param o
	 *            the other element
	 * @return equal = 0, otherwise ordered by descending priority
	 */
	@Override
	public default int compareTo(ParameterProvider o) {
		// Providers that are unequal but share a priority also compare as 0, so a sorted set or
		// map keeps only one of them.
		if (this.equals(o))
			return 0;

		// The arguments are swapped so that higher priority sorts first: priorities 5 and 2 order
		// the 5 provider before the 2 provider.
		return Integer.compare(o.getPriority(), this.getPriority());
	}

}
