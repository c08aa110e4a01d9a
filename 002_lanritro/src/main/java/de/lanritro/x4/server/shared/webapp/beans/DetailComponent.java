/*
 * Describes a detail view as a component whose content is one root layout, read from and written
 * to XML under the element name DetailComponent. The name of the XML child element picks the
 * concrete layout class. An XSD named detail.xsd is generated from the class and passed through
 * the listed stylesheets. Equality and hashing extend the inherited ones with the root layout, and
 * responseList offers the standard responses plus Ok.
 */
package de.lanritro.x4.server.shared.webapp.beans;

import de.lanritro.x4.server.shared.webapp.beans.forms.layout.Layout;
import de.lanritro.x4.server.shared.webapp.beans.forms.layout.box.BoxLayout;
import de.lanritro.x4.server.shared.webapp.beans.forms.layout.flow.FlowLayout;
import de.lanritro.x4.server.shared.webapp.beans.forms.layout.grid.GridLayout;
import de.lanritro.x4.server.shared.webapp.beans.forms.layout.responsive.ResponsiveLayout;
import de.lanritro.x4.server.shared.webapp.beans.forms.layout.tab.TabLayout;
import de.lanritro.xsd.api.GenerateXsd;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElements;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = DetailComponent.NAME)
@GenerateXsd(name = "detail.xsd", xslt = {"xsd-processing/webappAddColorTypes.xsl", "xsd-processing/webappAddFontTypes.xsl",
    "xsd-processing/webappAddMaterialIcons.xsl", "xsd-processing/expandWebAppSchemaForContentAssist.xsl",
    "xsd-processing/webappAddRestrictionOnEmptyAttributes.xsl", "xsd-processing/createDetailSchema.xsl",
    "xsd-processing/webappBoxLayoutAddRestrictionIntegerAttributes.xsl"})
public class DetailComponent extends Component {
  public static final String NAME = "DetailComponent";

  // JAXB maps each of the five element names to its class when reading, and the layout's runtime
  // class back to its name when writing; a FlowLayout child element, for example, becomes a
  // FlowLayout instance. Only one layout is held, and the field stays null when none was read.
  @XmlElements({@XmlElement(name = "GridLayout", type = GridLayout.class, required = true),
      @XmlElement(name = "FlowLayout", type = FlowLayout.class, required = true),
      @XmlElement(name = "TabLayout", type = TabLayout.class, required = true),
      @XmlElement(name = "ResponsiveLayout", type = ResponsiveLayout.class, required = true),
      @XmlElement(name = "BoxLayout", type = BoxLayout.class, required = true)})
  private Layout rootLayout;

  public DetailComponent() {

  }

  public Layout getRootLayout() {
    return rootLayout;
  }

  public void setRootLayout(Layout rootLayout) {
    this.rootLayout = rootLayout;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    // Seeds with the inherited hash so that the Component fields count before rootLayout.
    int result = super.hashCode();
    result = prime * result + ((rootLayout == null) ? 0 : rootLayout.hashCode());
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    // The inherited equals runs first; the exact class check after it keeps instances of different
    // subclasses, such as HeaderSection and Imprint, from comparing equal.
    if (!super.equals(obj)) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    DetailComponent other = (DetailComponent) obj;
    if (rootLayout == null) {
      if (other.rootLayout != null) {
        return false;
      }
    } else if (!rootLayout.equals(other.rootLayout)) {
      return false;
    }
    return true;
  }

  @Override
  public List<ResponseType> responseList() {
    // Builds a new list on each call, so callers may change it without altering
    // STANDARD_RESPONSES; Ok is appended after the standard entries.
    List<ResponseType> response = new ArrayList<>();
    response.addAll(STANDARD_RESPONSES);
    response.add(ResponseType.Ok);
    return response;
  }
}
