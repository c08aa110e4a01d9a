package de.lanritro.integration.util.sax.digesterext;

import java.lang.reflect.Method;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

/** 
 * 
 * Rule decodes the Base64 encoded content of its element to a byte array 
 * and pushes the resulting byte array as stack object, or passes it to the
 * configured method of the object on top of stack.
 * The xml element content is Base64 decoded when a close element occurs.
 *
 */
public class DecodeToByteArrayRule extends Rule
{
  private final String methodName;
  private StringBuffer buff = new StringBuffer();
  
  public DecodeToByteArrayRule(Attributes atts)
  {
	  methodName = atts.getValue("methodname");
  }

  @Override
public void begin(String namespace, String name, Attributes atts) throws Exception
  {
  
  }
  
  @Override
  public void body(String namespace, String name, String text) throws Exception
  {
    buff.append(text);
  }
  
  @Override
public void end(String namespace, String name) throws Exception
  {   
    // Decoded only once the whole text is collected. The buffer is then replaced so the next
    // matching element starts empty.
    byte[] decoded_array = Base64.decodeBase64(buff.toString().getBytes());
    buff = new StringBuffer();

    // With methodname, the bytes go to the first public one-parameter method of that name on the
    // top object, inherited ones included, and nothing is pushed; without such a method the rule
    // fails. Otherwise the array is pushed and this rule never pops it.
    if ( methodName != null )
    {
      Object targetObj = digester.peek();
    
      Method[] ms = targetObj.getClass().getMethods();

      for ( Method element : ms)
      {
        if ( element.getName().equals(methodName))
        {
          // check parameter 
          if ( element.getParameterTypes().length == 1 )
          {
            // Wrapped so the byte array is passed as one argument.
            Object[] params = new Object[1];
            params[0] = decoded_array;
            element.invoke(targetObj, params);
            return;
          }
        }
      }
      throw new NoSuchMethodException(targetObj.getClass().getName() + "." + methodName + " with one parameter");
    }
    else
    {
      digester.push(decoded_array);
    }
  }
}
