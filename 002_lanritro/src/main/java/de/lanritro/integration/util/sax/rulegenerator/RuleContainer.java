package de.lanritro.integration.util.sax.rulegenerator;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/** 
 * Stores the digester rules for a specific pattern
 * 
 *
 */
public class RuleContainer
{
  private static final String PATTERN = "pattern";
  
	private final List<RuleWrapper> rules = new ArrayList<RuleWrapper>();

	private String pattern = null;

	/**
	 * Every wrapper is kept in insertion order, but only the first pattern is stored. Later
	 * pattern arguments are ignored.
	 */
	public void addRuleWrapper( String pattern, RuleWrapper rule )
	{
		rules.add( rule );
		
		if ( this.pattern == null )
			this.pattern = pattern;
		
	}

  /** 
   * Methods ensures that the Rules are in correct order,
   * so if this class is read by the
   * {@link de.lanritro.integration.util.sax.digesterext.xmlrules.DigesterRuleParser}
   * {@link CreationalRuleWrapper creational rules}
   * are processed first and {@link SetNextRuleWrapper setNext} at last.
   * 
   * @param chandler
   * @throws SAXException
   */
  public void flushToContentHandler( ContentHandler chandler ) throws SAXException
  {
    // With no wrapper added the value is null, and an empty pattern element is written.
    AttributesImpl  atts = new AttributesImpl();
    atts.addAttribute("", "value", "value", "", this.pattern );
    
    // Digester runs begin in registration order and end in reverse. So set-next, written last,
    // ends first while the created object is still on the stack.
    chandler.startElement( "", PATTERN, PATTERN, atts );
   
    // creational rules 
    flushCreationRules( chandler ) ; 
    
    // bean setter 
    flushBeanSetterRules( chandler ) ;
    
    // decode next
    flushDecodeNextRules( chandler ) ;
    
    // setTop
    flushSetTopRules( chandler ) ;
    
    // setNext
    flushSetNextRules( chandler ) ;
    
    chandler.endElement( "", PATTERN, PATTERN );
    
  }

  /**
   * Each pass keeps insertion order. A wrapper of none of the five kinds is never written.
   */
  private void flushCreationRules( ContentHandler chandler ) throws SAXException
  {
    for ( RuleWrapper wr : rules )
    {
      if ( wr instanceof CreationalRuleWrapper )
        wr.flushToContentHandler(chandler);
    }
  }
  
  private void flushBeanSetterRules( ContentHandler chandler ) throws SAXException
  {
    for ( RuleWrapper wr : rules )
    {
      if ( wr instanceof BeanPropertySetterRuleWrapper )
        wr.flushToContentHandler(chandler);
    }
  }
  
  private void flushSetTopRules( ContentHandler chandler ) throws SAXException
  {
    for ( RuleWrapper wr : rules )
    {
      if ( wr instanceof SetTopRuleWrapper )
        wr.flushToContentHandler(chandler);
    }
  }
  
  private void flushSetNextRules( ContentHandler chandler ) throws SAXException
  {
    for ( RuleWrapper wr : rules )
    {
      if ( wr instanceof SetNextRuleWrapper )
        wr.flushToContentHandler(chandler);
    }
  }
  
  private void flushDecodeNextRules( ContentHandler chandler ) throws SAXException
  {
    for ( RuleWrapper wr : rules )
    {
      if ( wr instanceof DecodeRuleWrapper )
        wr.flushToContentHandler(chandler);
    }
  }
}
