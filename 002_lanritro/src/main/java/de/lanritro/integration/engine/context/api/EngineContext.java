package de.lanritro.integration.engine.context.api;

import java.util.Map;
import java.util.UUID;

/**
 * What a running process offers to the code it calls: its instance id and the objects its starter
 * put into its context.
 */
public class EngineContext {

	private final UUID id;
	private final Map<String, Object> objects;

	public EngineContext(UUID id, Map<String, Object> objects) {
		this.id = id;
		this.objects = objects;
	}

	public UUID getId() {
		return id;
	}

	/**
	 * Null when the starter put nothing under this name.
	 */
	public Object getObject(String name) {
		return objects.get(name);
	}
}
