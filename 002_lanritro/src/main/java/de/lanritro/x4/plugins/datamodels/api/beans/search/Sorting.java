/*
 * Sort direction, read and written as its constant name ASC or DESC.
 */
package de.lanritro.x4.plugins.datamodels.api.beans.search;

public enum Sorting {
	ASC,
	DESC
}
