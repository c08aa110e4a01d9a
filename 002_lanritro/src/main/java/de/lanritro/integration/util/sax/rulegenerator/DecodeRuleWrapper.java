/*
 * Writes an empty decode-rule element carrying a method name to a SAX ContentHandler. The pattern
 * argument is not stored, so the element names only the target method.
 */
package de.lanritro.integration.util.sax.rulegenerator;

import org.apache.commons.digester.Digester;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class DecodeRuleWrapper  implements RuleWrapper
{
  private static final String DECODE_RULE = "decode-rule";

  /**
   * Emitted as the methodname attribute, which the decode rule reads to choose its target method.
   */
  private final String methodName;

  public DecodeRuleWrapper( String pattern, String addMethod )
  {
    this.methodName = addMethod;
  }

public void addToDigester(Digester digester)
  {
    throw new RuntimeException( "Not implemented yet." );
  }

  @Override
public void flushToContentHandler( ContentHandler chandler ) throws SAXException
  {
    AttributesImpl  atts = new AttributesImpl();
    atts.addAttribute("", "methodname", "methodname", "", this.methodName );
    
    chandler.startElement( "", DECODE_RULE, DECODE_RULE, atts );
    chandler.endElement( "", DECODE_RULE, DECODE_RULE );
    
  }
}
