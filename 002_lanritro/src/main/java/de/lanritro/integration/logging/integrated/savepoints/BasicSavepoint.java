/*
 * A savepoint held in memory: its fields are set once by one of two constructors, and its document
 * is kept as bytes and handed out as a new stream on each call.
 */
package de.lanritro.integration.logging.integrated.savepoints;

import de.lanritro.integration.logging.integrated.tech.AdapterBasicInfo;
import de.lanritro.integration.logging.integrated.tech.ProcessBasicInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Map;

public class BasicSavepoint implements Savepoint
{
	private final SavepointId id;
	private final AdapterBasicInfo nextAction;
	private final long timestamp;
	private final Map<String, String> metadata;
	private final byte[] data;

	/**
	 * Without data; a null timestamp counts as 0.
	 */
	public BasicSavepoint(SavepointId id, AdapterBasicInfo nextAction, Long timestamp, Map<String, String> metadata)
	{
		this.id = id;
		this.nextAction = nextAction;
		// Unboxing a null Long would throw a NullPointerException, so null is mapped to 0 first.
		this.timestamp = timestamp == null ? 0 : timestamp;
		this.metadata = metadata;
		// An empty array, so getData gives a stream that is at its end at once instead of failing.
		this.data = new byte[0];
	}

	public BasicSavepoint(SavepointInfo info, byte[] data)
	{
		this.id = info.getId();
		this.nextAction = info.getNextAction();
		this.timestamp = info.getTimestamp();
		this.metadata = info.getMetadata();
		this.data = data;
	}

	@Override
	public SavepointId getId()
	{
		return id;
	}

	@Override
	public long getTimestamp()
	{
		return timestamp;
	}

	@Override
	public Map<String, String> getMetadata()
	{
		return metadata;
	}

	/**
	 * The process the run started from, as the next action's execution context holds it.
	 */
	@Override
	public ProcessBasicInfo getStartProcess()
	{
		return nextAction.getExecutionContext().getStartProcess();
	}

	@Override
	public AdapterBasicInfo getNextAction()
	{
		return nextAction;
	}

	@Override
	public InputStream getData()
	{
		// Each call wraps the same array in a new stream, so the document can be read more than
		// once.
		return new ByteArrayInputStream(data);
	}
}
