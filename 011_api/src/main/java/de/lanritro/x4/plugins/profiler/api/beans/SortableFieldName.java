/*
 * Names the result fields a process search can be sorted by, each bound by @XmlEnumValue to its
 * XML text.
 */
package de.lanritro.x4.plugins.profiler.api.beans;

import jakarta.xml.bind.annotation.XmlEnumValue;

public enum SortableFieldName
{
	@XmlEnumValue("StartedAt") STARTEDAT,
	/**
	 * ENDEDAT reads and writes as FinishedAt in XML.
	 */
	@XmlEnumValue("FinishedAt") ENDEDAT,
	@XmlEnumValue("ProcessInstanceId") PROCESSINSTANCEID, 
	@XmlEnumValue("ProcessPath") PROCESSPATH, 
	@XmlEnumValue("ParentProcessInstanceId") PARENTPROCESSINSTANCEID, 
	@XmlEnumValue("ParentActionId") PARENTACTIONID, 
	@XmlEnumValue("RootProcessId") ROOTPROCESSID, 
	@XmlEnumValue("HostName") HOSTNAME,
	@XmlEnumValue("TotalTime") TOTALTIME,
	@XmlEnumValue("Status") STATUS
}
