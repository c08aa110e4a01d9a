package de.lanritro.integration.util.sax.digesterext;

import org.apache.commons.beanutils.MethodUtils;
import org.apache.commons.digester.Rule;
import org.xml.sax.Attributes;

/** 
 * When a tag is started an object is fetched from the parent object by calling a method without parameters and pushed on stack.
 * E.g. with methodname 'getAuthor' and a Book object as parent, {@code Book.getAuthor()} is fetched and pushed on stack.
 * When the close tag occurs the object is poped from the stack.
 * 
 *
 */
public class FetchFromParentRule extends Rule
{
  private final String methodName;
  public FetchFromParentRule( Attributes atts )
  {
    // Checked when the rule is built, so a rules file without methodname fails while loading
    // rules, not while parsing data.
    if ( atts.getValue("methodname") == null )
      throw new NullPointerException("methodname is null");
    
    methodName = atts.getValue("methodname");
  }

  @Override
public void begin( Attributes atts ) throws Exception
  {
    Object parent = digester.peek();

    Class<?>[] paramTypes = new Class[0];
    Object obj = MethodUtils.invokeMethod(parent, methodName, new Object[0],paramTypes);
    digester.push(obj);
  }
  
  @Override
public void end() throws Exception
  {
    // Pops the fetched object so the parent is on top again for later rules.
    digester.pop();
  }
}
