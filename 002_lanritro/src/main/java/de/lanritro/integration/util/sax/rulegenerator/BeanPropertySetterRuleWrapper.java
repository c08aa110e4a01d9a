/*
 * Holds a pattern and property name for a bean property setter rule. It can register the rule
 * directly on a Digester, or write it to a SAX ContentHandler as an empty
 * bean-property-setter-rule element with pattern and propertyname attributes. Two wrappers are
 * equal when both pattern and property match.
 */
package de.lanritro.integration.util.sax.rulegenerator;

import java.io.Serializable;

import org.apache.commons.digester.Digester;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/** 
 * Stores the parameters of an BeanPropertySetterRule 
 *
 */
public class BeanPropertySetterRuleWrapper implements RuleWrapper, Serializable
{
	private static final long serialVersionUID = 2733061698272360068L;

	private static final String BEAN_PROPERTY_SETTER_RULE = "bean-property-setter-rule";
	
	private final String pattern;
	private final String property;
	
	
	public BeanPropertySetterRuleWrapper(String pattern, String property )
	{
		this.pattern = pattern;
		this.property = property;
	}
	
	
public void addToDigester(  Digester digester )
	{
		digester.addBeanPropertySetter(pattern, property);
	}
	
	@Override
	public boolean equals( Object obj )
	{
		if ( obj == null ) 
			return false;
		
		if ( obj instanceof BeanPropertySetterRuleWrapper ) 
		{
			BeanPropertySetterRuleWrapper other = (BeanPropertySetterRuleWrapper)obj;
			return other.pattern.equals(pattern) && other.property.equals(property);
		}
		
		return false;
	}
	
	@Override
	public int hashCode()
	{
		// This hashes the constant tag name, so every instance gets the same value. Equal wrappers
		// therefore always share a hash, and hash-based collections rely on equals to tell
		// instances apart.
		return (BEAN_PROPERTY_SETTER_RULE).hashCode();
	}
	
	@Override
	public String toString()
	{
		return getClass().toString()+"["+pattern+","+property+"]";
	}

	public String getPattern()
	{
		return pattern;
	}

	
  @Override
public void flushToContentHandler( ContentHandler chandler ) throws SAXException
  {
    AttributesImpl  atts = new AttributesImpl();
    atts.addAttribute("", "pattern", "pattern", "", this.pattern );
    atts.addAttribute("", "propertyname", "propertyname", "", this.property );
    
    // Start and end are sent back to back, so the element has attributes but no content.
    chandler.startElement( "", BEAN_PROPERTY_SETTER_RULE, BEAN_PROPERTY_SETTER_RULE, atts );
    chandler.endElement( "", BEAN_PROPERTY_SETTER_RULE, BEAN_PROPERTY_SETTER_RULE );
    
  }


  protected String getProperty()
  {
    return property;
  }

}
