package de.lanritro.integration.util.sax.digesterext.xmlrules;

import de.lanritro.integration.util.sax.digesterext.AddElementToArrayRule;
import de.lanritro.integration.util.sax.digesterext.ArrayBuilderRule;
import de.lanritro.integration.util.sax.digesterext.DecodeToByteArrayRule;
import de.lanritro.integration.util.sax.digesterext.FetchFromParentRule;
import de.lanritro.integration.util.sax.digesterext.JavaSQLDateInitializerRule;
import de.lanritro.integration.util.sax.digesterext.SetNextRule2;
import de.lanritro.integration.util.sax.digesterext.SetTopRule2;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.apache.commons.digester.Digester;
import org.apache.commons.digester.Rule;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;

public class DigesterRuleParser extends org.apache.commons.digester.xmlrules.DigesterRuleParser
{
  private static final Logger LOGGER = LoggerFactory.getLogger(DigesterRuleParser.class);
  
  // Only extendable Rules which put an Object on top of stack can be used here.
  // Rules which only use an attribute but does not push nothing one top of stack 
  // can be created with a ObjectCreationFactory which is able to handle them.

  private static final String FETCH_FROM_PARENT = "*/fetch-from-parent";
  private static final String SET_TOP2_RULE = "*/set-top2-rule";
  private static final String SET_NEXT2_RULE = "*/set-next2-rule";
  private static final String DATE_CREATE_RULE =  "*/date-create-rule";
  /**
   * Same element name DecodeRuleWrapper writes, so generated rules files are read back into
   * DecodeToByteArrayRule.
   */
  private static final String DECODE_RULE =  "*/decode-rule";
  private static final String ADD_ARRAY_RULE =  "*/add-array-rule";
  private static final String ARRAY_CREATE_RULE =  "*/array-create-rule";
  private static final String PATTERN = "pattern";


  /**
   * Parent rules are registered first. Each custom element gets three rules in this order. The
   * factory builds the Rule from the attributes and pushes it, PatternRule pushes its pattern
   * attribute, and set-next passes the Rule to add on the object below. Digester runs end methods
   * in reverse order, so add is called while the pattern is still pushed and the Rule is still on
   * top.
   */
  @Override
public void addRuleInstances(Digester digester) {

    // add parent class rules
    super.addRuleInstances(digester);

    // Parameter type set-next uses to look up the add method.
    final String ruleClassName = Rule.class.getName();


    // creates a ArrayBuilder Object as stack item
    digester.addFactoryCreate(ARRAY_CREATE_RULE, new ArrayBuilderRuleFactory() );
    digester.addRule(ARRAY_CREATE_RULE, new PatternRule(PATTERN));
    digester.addSetNext(ARRAY_CREATE_RULE, "add", ruleClassName );


    // add a element to the ArrayBuilder object on stack
    digester.addFactoryCreate(ADD_ARRAY_RULE, new AddElementToArrayRuleFactory() );
    digester.addRule(ADD_ARRAY_RULE, new PatternRule(PATTERN));
    digester.addSetNext(ADD_ARRAY_RULE, "add", ruleClassName );


    // put the decoded Byte array as stack object
    digester.addFactoryCreate(DECODE_RULE, new DecodeToByteArrayRuleFactory() );
    digester.addRule(DECODE_RULE, new PatternRule(PATTERN));
    digester.addSetNext(DECODE_RULE, "add", ruleClassName );

    //  put a Java SQL Date Object as stack object       
    digester.addFactoryCreate(DATE_CREATE_RULE, new JavaSQLDateInitializerRuleFactory() );
    digester.addRule(DATE_CREATE_RULE, new PatternRule(PATTERN));
    digester.addSetNext(DATE_CREATE_RULE, "add", ruleClassName );

    //  execute a method at the parent object of the parent, when a close element occurs.
    digester.addFactoryCreate(SET_NEXT2_RULE, new SetNextRule2Factory() );
    digester.addRule(SET_NEXT2_RULE, new PatternRule(PATTERN));
    digester.addSetNext(SET_NEXT2_RULE, "add", ruleClassName );

    //  execute a method at the grand parent object, when a open element occurs.
    digester.addFactoryCreate(SET_TOP2_RULE, new SetTopRule2Factory() );
    digester.addRule(SET_TOP2_RULE, new PatternRule(PATTERN));
    digester.addSetNext(SET_TOP2_RULE, "add", ruleClassName );


    //  execute a method without parameter on the parent object, when a open element occurs.
    digester.addFactoryCreate(FETCH_FROM_PARENT, new FetchFromParentRuleFactory() );
    digester.addRule(FETCH_FROM_PARENT, new PatternRule(PATTERN));
    digester.addSetNext(FETCH_FROM_PARENT, "add", ruleClassName );



  }

  

  protected static class ArrayBuilderRuleFactory extends  AbstractObjectCreationFactory
  {
    @Override
    public Object createObject(Attributes atts)
    {
      // createObject declares no checked exception here, so failures are rethrown unchecked. Only
      // class and message go into the new exception, hence the full log entry first.
      try {
        return new ArrayBuilderRule( atts );
      } catch (Exception ex) {
        LOGGER.error( ex.getMessage(), ex);
        throw new RuntimeException( ex.getClass() + " : " + ex.getMessage() );
      }
    }
  }

  protected static class AddElementToArrayRuleFactory extends  AbstractObjectCreationFactory
  {
    @Override
    public Object createObject(Attributes atts)
    {
      return new AddElementToArrayRule( atts );
    }
  }
  
  protected static class DecodeToByteArrayRuleFactory extends  AbstractObjectCreationFactory
  {

    @Override
    public Object createObject(Attributes atts)
    {
      return new DecodeToByteArrayRule( atts );
    }
  }
  
  protected static class JavaSQLDateInitializerRuleFactory extends  AbstractObjectCreationFactory
  {
    @Override
    public Object createObject(Attributes atts)
    {
      return new JavaSQLDateInitializerRule( atts );
    }
  }

  protected static class SetNextRule2Factory extends  AbstractObjectCreationFactory
  {
    
    @Override
    public Object createObject(Attributes atts)
    {
     // A missing methodname attribute is passed on as null.
     return new SetNextRule2(atts.getValue("methodname"));
    }
    
  }
  
  protected static class SetTopRule2Factory extends  AbstractObjectCreationFactory
  {

    @Override
    public Object createObject(Attributes atts)
    {
     return new SetTopRule2(atts.getValue("methodname"));
    }
    
  }
  
  protected static class FetchFromParentRuleFactory extends  AbstractObjectCreationFactory
  {
    
    @Override
    public Object createObject(Attributes atts)
    {
     return new FetchFromParentRule(atts);
    }
    
  }
  
  
  
  /**
   * Inner class so it can reach the enclosing parser's patternStack. end pops only if begin
   * pushed, which keeps the stack balanced when the attribute is absent.
   */
  private class PatternRule extends Rule 
  {

    private final String attrName;

    private String pattern = null;

    public PatternRule(String attrName) {
      super();
      this.attrName = attrName;
    }

    @Override
    public void begin(String namespace, String name, Attributes attributes) 
    {
      this.pattern = attributes.getValue(attrName);
      if (pattern != null) 
      {
        DigesterRuleParser.this.patternStack.push(pattern);
      }
    }

    @Override
    public void end(String namespace, String name) 
    {
      if (pattern != null) 
      {
        DigesterRuleParser.this.patternStack.pop();
      }
    }

  }
}
