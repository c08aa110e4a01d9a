/*
 * A serializable wrapper around the text of a savepoint id, which toString returns as given.
 */
package de.lanritro.integration.logging.integrated.savepoints;

import java.io.Serializable;

public class SavepointId implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String id;

	public SavepointId(String id)
	{
		this.id = id;
	}

	@Override
	public String toString()
	{
		return id;
	}
}
