package de.lanritro.x4.server.shared.webapp.beans.forms.layout.tab;

import de.lanritro.x4.server.shared.webapp.beans.forms.layout.Layout;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

/**
 * A layout that arranges the elements in tabs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TabLayout extends Layout {
}
