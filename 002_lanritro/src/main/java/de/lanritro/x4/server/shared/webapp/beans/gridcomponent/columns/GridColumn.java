package de.lanritro.x4.server.shared.webapp.beans.gridcomponent.columns;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * A column of a grid component.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class GridColumn {
}
