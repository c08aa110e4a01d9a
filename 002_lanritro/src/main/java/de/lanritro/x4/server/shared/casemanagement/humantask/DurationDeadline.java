package de.lanritro.x4.server.shared.casemanagement.humantask;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A deadline given as a duration from the start of the task.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType( name = "DurationDeadline" )
public class DurationDeadline implements Deadline {
}
