/*
 * Describes an accordion form element for XML. It has a header with title, subtitle and subtitle
 * colour, an expanded state, an optional select action and one nested layout that holds the
 * content. Its string attributes carry Binding annotations that restrict which property types may
 * feed them, and for some whether constants may. The title and subtitle are also marked
 * translatable. These fields add to the font settings inherited from FontElement, and the select
 * action is exposed through Selectable. equals and hashCode first defer to the superclass and then
 * compare the six fields declared here.
 */
package de.lanritro.x4.server.shared.webapp.beans.forms;

import de.lanritro.x4.server.shared.webapp.Binding;
import de.lanritro.x4.server.shared.webapp.Translatable;
import de.lanritro.x4.server.shared.webapp.beans.PropertyType;
import de.lanritro.x4.server.shared.webapp.beans.SelectAction;
import de.lanritro.x4.server.shared.webapp.beans.forms.layout.Layout;
import de.lanritro.x4.server.shared.webapp.beans.forms.layout.box.BoxLayout;
import de.lanritro.x4.server.shared.webapp.beans.forms.layout.flow.FlowLayout;
import de.lanritro.x4.server.shared.webapp.beans.forms.layout.grid.GridLayout;
import de.lanritro.x4.server.shared.webapp.beans.forms.layout.responsive.ResponsiveLayout;
import de.lanritro.x4.server.shared.webapp.beans.forms.layout.tab.TabLayout;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlType;

import java.util.Objects;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = AccordionControl.NAME)
public class AccordionControl extends FontElement implements Selectable{

	/**
	 * Used as the XML type name, so the schema calls this type Accordion rather than
	 * AccordionControl.
	 */
	public static final String NAME = "Accordion";

	@XmlAttribute
	@Binding(allowConstants = true, allowedTypes = {PropertyType.String, PropertyType.Date, PropertyType.DateTime, PropertyType.Integer, PropertyType.Decimal, PropertyType.URL})
	@Translatable
	private String title;

	@XmlAttribute
	@Binding(allowConstants = true, allowedTypes = {PropertyType.String, PropertyType.Date, PropertyType.DateTime})
	@Translatable
	private String subtitle;

	/**
	 * Only Boolean properties may bind here; unlike title and subtitle, no allowConstants flag is
	 * set.
	 */
	@XmlAttribute
	@Binding(allowedTypes = PropertyType.Boolean)
	private String expanded;

	@Binding(allowConstants = true, allowedTypes = {PropertyType.Color})
	@XmlAttribute(name = "subtitleForeground")
	private String subtitleForeground; // Color

	@XmlElement(name = "SelectAction")
	private SelectAction selectAction;

	/**
	 * Exactly one child element supplies the layout, and its element name picks the concrete class
	 * on unmarshalling; for example, a GridLayout element yields a GridLayout instance. On
	 * marshalling, the runtime class picks the element name back.
	 */
	@XmlElements({
		@XmlElement(name = "GridLayout", type = GridLayout.class, required = true),
		@XmlElement(name = "FlowLayout", type = FlowLayout.class, required = true),
		@XmlElement(name = "TabLayout", type = TabLayout.class, required = true),
		@XmlElement(name = "ResponsiveLayout", type = ResponsiveLayout.class, required = true),
		@XmlElement(type = BoxLayout.class, name = "BoxLayout", required = true)
	})
	private Layout layout;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getExpanded() {
		return expanded;
	}

	public void setExpanded(String expanded) {
		this.expanded = expanded;
	}

	public String getSubtitleForeground() {
		return subtitleForeground;
	}

	public void setSubtitleForeground(String subtitleForeground) {
		this.subtitleForeground = subtitleForeground;
	}

	public Layout getLayout() {
		return layout;
	}

	public void setLayout(Layout layout) {
		this.layout = layout;
	}

	@Override
	public SelectAction getSelectAction() {
		return selectAction;
	}

	public void setSelectAction(SelectAction selectAction) {
		this.selectAction = selectAction;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + Objects.hash(expanded, layout, selectAction, subtitle, subtitleForeground, title);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		// The class check and the cast run only after super.equals has returned true for the
		// inherited state.
		if (!super.equals(obj)) return false;
		if (getClass() != obj.getClass()) return false;
		AccordionControl other = (AccordionControl) obj;
		return Objects.equals(expanded, other.expanded) && Objects.equals(layout, other.layout)
				&& Objects.equals(selectAction, other.selectAction) && Objects.equals(subtitle, other.subtitle)
				&& Objects.equals(subtitleForeground, other.subtitleForeground) && Objects.equals(title, other.title);
	}

}
