/*
 * Direction in which a sorted result set is ordered.
 */
package de.lanritro.x4.plugins.profiler.api.beans;

public enum SortOrder
{
	ASC,    // ascending
	DESC    // descending
}
