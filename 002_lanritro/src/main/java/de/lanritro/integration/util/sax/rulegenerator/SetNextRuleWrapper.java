/*
 * Keeps a method name for a set-next rule and writes it to a SAX ContentHandler as an empty
 * set-next-rule element with a methodname attribute. The pattern argument is dropped, so equality,
 * hash code and output depend on the method name alone.
 */
package de.lanritro.integration.util.sax.rulegenerator;

import java.io.Serializable;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/** 
 * Stores the parameters of an SetNextRule 
 *
 */
public class SetNextRuleWrapper  implements RuleWrapper, Serializable
{
	private static final long serialVersionUID = -4283421756419817334L;

	private static final String SET_NEXT_RULE = "set-next-rule";
	
	private final String methodName;
	
	public SetNextRuleWrapper( String pattern, String methodName )
	{
		this.methodName = methodName;
	}

	@Override
	public boolean equals( Object obj )
	{
		if ( obj == null ) 
			return false;
		
		if ( obj instanceof SetNextRuleWrapper ) 
		{
			SetNextRuleWrapper other = (SetNextRuleWrapper)obj;
			// Two wrappers with the same method name are equal even when they were built for
			// different patterns.
			return other.methodName.equals(methodName);
		}
		
		return false;
	}
	
	@Override
	public int hashCode()
	{
		// Uses the same single field as equals, so equal wrappers always hash alike.
		return methodName.hashCode();
	}
	
	@Override
	public String toString()
	{
		return getClass().toString()+"["+methodName+"]";
	}

	
  @Override
public void flushToContentHandler( ContentHandler chandler ) throws SAXException
  {
    AttributesImpl  atts = new AttributesImpl();
    atts.addAttribute("", "methodname", "methodname", "", this.methodName );
    
    chandler.startElement( "", SET_NEXT_RULE, SET_NEXT_RULE, atts );
    chandler.endElement( "", SET_NEXT_RULE, SET_NEXT_RULE );
    
  }
}
