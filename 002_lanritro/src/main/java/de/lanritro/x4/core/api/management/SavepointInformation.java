/*
 * JAXB bean describing one savepoint; field access marshals all seven fields, though only the id,
 * the string that SavepointManager takes, has a getter.
 */
package de.lanritro.x4.core.api.management;

import java.util.UUID;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class SavepointInformation {

	private String id;
	private long pid;
	private UUID puid;
	private String userId;
	private String project;
	private String process;
	private int actionId;

	/**
	 * Required by JAXB for unmarshalling; the primitives pid and actionId then start at 0.
	 */
	public SavepointInformation() {
	}

	public SavepointInformation(String id, long pid, UUID puid, String userId, String project, String process, int actionId) {
		this.id = id;
		this.pid = pid;
		this.puid = puid;
		this.userId = userId;
		this.project = project;
		this.process = process;
		this.actionId = actionId;
	}

	public String getId() {
		return id;
	}
}
