package de.lanritro.integration.util.sax.digesterext;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

/** 
 * 
 * This rule pushes a Java SQL Date object on top of stack, parsed from element content.
 * If the element content is empty, the current time is used.
 * 
 *
 */
public class JavaSQLDateInitializerRule extends Rule
{
  private String format = "yyyy-MM-dd HH:mm:ss";
  
  
  /**
   * Uses the default format "yyyy-MM-dd HH:mm:ss".
   */
  public JavaSQLDateInitializerRule()
  {
    
    
  }
  
  /**
   * If attributes does not contain a value for "format" the default format "yyyy-MM-dd HH:mm:ss"
   * will be used.
   * 
   * @param atts
   * 
   * @see SimpleDateFormat
   */
  public JavaSQLDateInitializerRule( Attributes atts )
  {
    // A blank format keeps the default. A non-blank one is used untrimmed.
    if ( atts.getValue("format") != null )
    {
      if ( atts.getValue("format").trim().length()>0)
      {
        format = atts.getValue("format");
      }
    }
    
    
    
      
   
  }
  
  @Override
public void begin(String namespace, String name, Attributes atts) throws Exception
  {
    
  }
  
  @Override
  public void body(String namespace, String name, String text) throws Exception
  { 
    // Pushed in body because the element text is only known here. Blank or empty text gives the
    // current time.
    if ( text != null && text.trim().length()>0 )
    {
      // A new formatter per call, since SimpleDateFormat instances must not be shared across
      // threads. The time of day survives in the millisecond value.
      SimpleDateFormat dateFormat = new SimpleDateFormat(format);
      Date date = dateFormat.parse(text);
      digester.push(new java.sql.Date(date.getTime()));
      
    }
    else
      digester.push(new java.sql.Date(System.currentTimeMillis()));

    
  }
  
  @Override
public void end(String namespace, String name) throws Exception
  {
    // Pops the date pushed in body, so other rules see it only until this end runs.
    digester.pop();
  }
  
  @Override
public String toString()
  {
    return "JavaSQLDateInitializerRule ["+format+"]";
  }
}
