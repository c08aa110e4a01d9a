package de.lanritro.x4.server.shared.x4app;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * A deployed application archive (.x4app).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class X4App {
}
