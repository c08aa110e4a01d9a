/*
 * Buffers an element's body text and, at its end tag, adds it as one string to the ArrayBuilder on
 * top of the digester stack.
 */
package de.lanritro.integration.util.sax.digesterext;

import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

/** 
 * Adds an Element to a ArrayBuilder Object on the Stack. 
 */
public class AddElementToArrayRule extends Rule
{
  private final StringBuffer buff = new StringBuffer();
  
  public AddElementToArrayRule( Attributes atts )
  {     
       super();
  }

  
  @Override
  public void body(String namespace, String name, String text) throws Exception {
	  buff.append(text);
  }
  
  @Override
public void end(String namespace, String name) throws Exception
  {
    ((ArrayBuilder)digester.peek()).addElement(buff.toString());
    // Cleared so the next matching element starts with an empty buffer.
    buff.setLength(0);
  }
  
}
