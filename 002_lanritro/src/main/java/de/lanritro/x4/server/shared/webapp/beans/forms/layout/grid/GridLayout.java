package de.lanritro.x4.server.shared.webapp.beans.forms.layout.grid;

import de.lanritro.x4.server.shared.webapp.beans.forms.layout.Layout;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * A layout that arranges the elements in a grid.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class GridLayout extends Layout {
}
