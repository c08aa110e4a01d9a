package de.lanritro.x4.server.migration.configfiles_700.beans;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * Execution that runs when the server starts; element "Startup".
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ExecutionStartup extends ExecutionBase {
}
