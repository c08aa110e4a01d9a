/*
 * Holds a pattern and method name for a set-top rule. It can register the rule on a Digester, or
 * write it to a ContentHandler as an empty set-top-rule element with a methodname attribute.
 */
package de.lanritro.integration.util.sax.rulegenerator;

import java.io.Serializable;

import org.apache.commons.digester.Digester;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/** 
 * Stores the parameters of an SetTopRule 
 *
 */
public class SetTopRuleWrapper  implements RuleWrapper, Serializable
{
	private static final long serialVersionUID = -368067493304607699L;
	
	private static final String SET_TOP_RULE = "set-top-rule";
	
	private final String pattern;
	private final String methodName;
	
	public SetTopRuleWrapper( String pattern, String methodName )
	{
		this.pattern = pattern;
		this.methodName = methodName;
	}

	
public void addToDigester(  Digester digester )
	{
		digester.addSetTop(pattern, methodName);
	}
	
	@Override
	public boolean equals( Object obj )
	{
		if ( obj == null ) 
			return false;
		
		if ( obj instanceof SetTopRuleWrapper ) 
		{
			SetTopRuleWrapper other = (SetTopRuleWrapper)obj;
			return other.pattern.equals(pattern) && other.methodName.equals(methodName);
		}
		
		return false;
	}
	
	@Override
	public int hashCode()
	{
		// Only the method name feeds the hash, a subset of what equals compares, so equal wrappers
		// always hash alike.
		return methodName.hashCode();
	}
	
	@Override
	public String toString()
	{
		return getClass().toString()+"["+pattern+","+methodName+"]";
	}

	public String getPattern()
	{
		return pattern;
	}

	
  @Override
public void flushToContentHandler( ContentHandler chandler ) throws SAXException
  {
    AttributesImpl  atts = new AttributesImpl();
    // The pattern is left out of this element; RuleContainer supplies it through the enclosing
    // pattern element's value attribute.
    atts.addAttribute("", "methodname", "methodname", "", this.methodName );
    
    chandler.startElement( "", SET_TOP_RULE, SET_TOP_RULE, atts );
    chandler.endElement( "", SET_TOP_RULE, SET_TOP_RULE );
    
  }
}
