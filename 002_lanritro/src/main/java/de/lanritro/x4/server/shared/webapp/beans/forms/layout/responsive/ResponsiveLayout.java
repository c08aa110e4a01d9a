package de.lanritro.x4.server.shared.webapp.beans.forms.layout.responsive;

import de.lanritro.x4.server.shared.webapp.beans.forms.layout.Layout;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * A layout that arranges the elements in a grid that adapts to the screen size.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ResponsiveLayout extends Layout {
}
