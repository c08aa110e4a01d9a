/*
 * Pairs a structure node with the literal path fragment it matched, so variables and remainders
 * keep the actual request value.
 */
package de.lanritro.x4.plugins.httpstarter;

import de.lanritro.x4.plugins.httpstarter.api.model.StructureNode;

public class PathPart {
  final StructureNode node;
  final String value;
  
  public PathPart(final StructureNode node, final String value) {
    this.node = node;
    this.value = value;
  }
  
  public String getValue() {
    return value;
  }
  
  public StructureNode getNode() {
    return node;
  }

  @Override
  public String toString() {
    return "PathPart [node=" + node + ", value=" + value + "]";
  }
  
  
}
