package de.lanritro.integration.util.sax.digesterext;

import java.lang.reflect.Method;

import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

/** 
 * 
 * Rule creating an Object of type {@link ArrayBuilder}, which is created
 * on top of the Stack. It can be used with {@link AddElementToArrayRule} to add
 * elements to the created array  
 *
 */
public class ArrayBuilderRule extends Rule
{
  private final String elementClass;
  private final String methodName;
  
  public ArrayBuilderRule( Attributes atts )
  {
	  elementClass = atts.getValue("elementclass");
	  methodName = atts.getValue("methodname");
  }

  /**
   * A missing elementclass attribute is only reported here, at parse time, not when the rule is
   * built. A ClassNotFoundException thrown by the ArrayBuilder constructor passes through.
   */
  @Override
public void begin(String namespace, String name, Attributes atts) throws ClassNotFoundException 
  {
	  if ( elementClass == null ) throw new NullPointerException("ArrayBuilderRule.elementclass");
    
     	 digester.push(new ArrayBuilder(elementClass));
   
  }
  
  /**
   * Only methods declared by the target's own class are searched. The first one with that name and
   * one parameter is invoked. Without methodname the array is pushed and left on the stack.
   */
  @Override
public void end(String namespace, String name) throws Exception
  {
    ArrayBuilder arraybuilder = (ArrayBuilder)digester.pop();
 
    if ( methodName != null )
    {
      Object targetObj = digester.peek();
   
      Method[] ms = targetObj.getClass().getDeclaredMethods();

      for ( Method element : ms)
      {
        if ( element.getName().equals(methodName))
        {
          // check parameter 
          if ( element.getParameterTypes().length == 1 )
          {

            // Wrapped in Object[] so an array result arrives as the single argument instead of
            // being spread as varargs.
            Object[] params = new Object[1];
            params[0] = arraybuilder.toArray();
            element.invoke(targetObj, params);
            return;
          }
        }
      }
    }
    else
    {
      digester.push(arraybuilder.toArray());
    }
  }
  
}
