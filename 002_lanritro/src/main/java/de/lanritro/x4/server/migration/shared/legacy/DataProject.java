/*
 * Empty, field-bound BaseProject subclass that the Data element of a project description binds to.
 */
package de.lanritro.x4.server.migration.shared.legacy;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class DataProject extends BaseProject
{

}
