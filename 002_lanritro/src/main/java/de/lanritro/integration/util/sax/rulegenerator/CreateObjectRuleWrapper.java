/*
 * Holds a pattern and a class for an object creation rule. It can register the rule on a Digester,
 * or write an empty object-create-rule element naming the class to a ContentHandler. Because it
 * implements CreationalRuleWrapper, RuleContainer emits it before the other rules for the same
 * pattern.
 */
package de.lanritro.integration.util.sax.rulegenerator;

import java.io.Serializable;

import org.apache.commons.digester.Digester;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/** 
 * Stores the parameters of an ObjectCreateRule 
 *
 */
public class CreateObjectRuleWrapper  implements RuleWrapper, Serializable, CreationalRuleWrapper
{
	private static final long serialVersionUID = 814507321908353874L;
	private static final String OBJECT_CREATE_RULE = "object-create-rule";
	
	private final String pattern;
	private final Class<?> cl;
	
	public CreateObjectRuleWrapper(String pattern, Class<?> cl )
	{
		this.pattern = pattern;
		this.cl = cl;
	}

public void addToDigester(  Digester digester )
	{
		digester.addObjectCreate(pattern,  cl);

	}


	@Override
	public boolean equals( Object obj )
	{
		if ( obj == null ) 
			return false;
		
		if ( obj instanceof CreateObjectRuleWrapper ) 
		{
			CreateObjectRuleWrapper other = (CreateObjectRuleWrapper)obj;
			return other.pattern.equals(pattern) && other.cl.equals(cl);
		}
		
		return false;
	}
	
	@Override
	public int hashCode()
	{
		// Only the class feeds the hash, so wrappers for one class with different patterns share a
		// hash but stay unequal. Equal wrappers always hash alike.
		return cl.hashCode();
	}

	@Override
	public String toString()
	{
		return getClass().toString()+"["+pattern+","+cl+"]";
	}

	public String getPattern()
	{
		return pattern;
	}

	
  @Override
public void flushToContentHandler( ContentHandler chandler ) throws SAXException
  {
    AttributesImpl  atts = new AttributesImpl();
    // Only the class name is written; the pattern comes from the enclosing pattern element.
    atts.addAttribute("", "classname", "classname", "", this.cl.getName() );
    
    chandler.startElement( "", OBJECT_CREATE_RULE, OBJECT_CREATE_RULE, atts );
    chandler.endElement( "", OBJECT_CREATE_RULE, OBJECT_CREATE_RULE );
    
  }
   
}
