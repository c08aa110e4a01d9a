/*
 * The three value kinds that AdapterParameter.dataType can declare.
 */
package de.lanritro.integration.adapter.core;

public enum AdapterParameterDataType {
	STRING, INTEGER, BOOLEAN
}
