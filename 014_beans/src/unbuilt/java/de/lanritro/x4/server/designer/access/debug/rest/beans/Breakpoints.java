/*
 * JAXB root element wrapping a list of Breakpoint beans, written as repeated Breakpoint children.
 */
package de.lanritro.x4.server.designer.access.debug.rest.beans;

import java.util.ArrayList;
import java.util.List;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Breakpoints")
public class Breakpoints {

  /**
   * FIELD access binds this field directly, so the Breakpoint element name applies despite the
   * getBreakpoints accessor name.
   */
  @XmlElement(name = "Breakpoint")
  private List<Breakpoint> breakpointList = new ArrayList<>();

  public List<Breakpoint> getBreakpoints() {
    return breakpointList;
  }

  /**
   * Stores the given list itself; passing null replaces the empty default.
   */
  public void setBreakpoints(List<Breakpoint> breakpoints) {
    this.breakpointList = breakpoints;
  }
}
