/*
 * A deadline that overrides neither default, so it gives an empty absolute deadline and a null
 * follow-up case state.
 */
package de.lanritro.x4.server.shared.casemanagement.humantask;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType( name = "NoDeadline" )
public class NoDeadline implements Deadline {

}
