/*
 * Builds one XML error element per validation error and appends it to the incoming message text,
 * while info and warning messages pass through unchanged. The element's attributes carry the
 * action id from the group context and, for selected message ids, the parameter name and value.
 * Its text is a localised template from the workflow_messages bundle, filled with the parameters
 * plus the context's Name and Label.
 */
package de.lanritro.integration.util.validator.handlers;

import de.lanritro.integration.logging.i18n.ResourceBundle;
import de.lanritro.integration.util.validator.ParamDefinition;

import java.text.MessageFormat;

import org.dom4j.Element;

/**
 * Implementation of the workflow messages creation. Only {@link MessageHandler}
 * methods <code>errorMessage(...)</code> is implemented.
 * 
 */
public class WorkflowHandler implements MessageHandler {

	private static final String ERR_VALUE_TYPE = "err_value_type";
	private static final String ERR_PARAM_REQUIRED = "err_param_required";

	private static final ResourceBundle BUNDLE = ResourceBundle.getInstance("de/lanritro/integration/util/validator/handlers/workflow_messages");

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String errorMessage(String msgId, String message, Element group_context, ParamDefinition paramDef, Object[] params){
		StringBuilder msg = new StringBuilder();
		msg.append(message);

		Object[] myparams = params;

		if (group_context != null){
			// With a group context, the template gets the context's Name and Label as the two
			// arguments after params; for example ["port","abc","integer"] becomes
			// ["port","abc","integer",Name,Label].
			myparams = new Object[params.length+2];
			System.arraycopy(params, 0, myparams, 0, params.length);
			myparams[params.length] = group_context.selectSingleNode("Name").getText();
			myparams[params.length+1] = group_context.selectSingleNode("Label").getText();

			// A value-type error whose third parameter is "not_empty" is reported as a missing
			// required parameter, with only the parameter name, Name and Label as arguments; such
			// calls need at least three params.
			if ((ERR_VALUE_TYPE.equals(msgId))
					&& ("not_empty".equals(params[2].toString()))){
				myparams = new Object[3];
				myparams[0] = params[0];
				myparams[1] = group_context.selectSingleNode("Name").getText();
				myparams[2] = group_context.selectSingleNode("Label").getText();
				msgId = ERR_PARAM_REQUIRED;
			}

		}
		
		// Each attribute fragment starts with its own space and stays empty when it does not
		// apply.
		String actionID = "";
		String key = "";
		String value = "";
		if (group_context != null){
			actionID = " actionID=\""+group_context.attributeValue("id")+"\"";
		}

		if ((ERR_PARAM_REQUIRED.equals(msgId))||(ERR_VALUE_TYPE.equals(msgId))
				||("err_match_constraints".equals(msgId))||("err_dep_code".equals(msgId))
				||("err_dep_key_not_defined".equals(msgId))||("err_dep_key_required".equals(msgId))
				||("err_dep_combination".equals(msgId))||("err_not_accepted".equals(msgId))			
		){
			key = " parameterName=\""+escapeAttribute(params[0])+"\"";
		}
		
		if ((ERR_VALUE_TYPE.equals(msgId))||("err_dep_combination".equals(msgId))||("err_not_accepted".equals(msgId))){
			value = " parameterValue=\""+escapeAttribute(params[1])+"\"";
		}
		
		// A value-type error whose value argument is not empty uses the err_value_not_empty
		// template; in the example above "abc" selects it.
		if ((ERR_VALUE_TYPE.equals(msgId))&&(!"".equals(myparams[1]))){
			msgId = "err_value_not_empty";
		}
		
		msg.append("\t\t<error ")
		.append(actionID)
		.append(key)
		.append(value)
		.append(">")
		.append(MessageFormat.format(BUNDLE.getString(msgId), myparams))
		.append("</error>");

		msg.append("\n");
		return msg.toString();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String infoMessage(String msgId, String message, Element group_context, ParamDefinition paramDef, Object[] params){
		return message;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String warnMessage(String msgId, String message, Element group_context, ParamDefinition paramDef, Object[] params){
		return message;	
	}

	/**
	 * With this method, the mode of text messages can change between XML and plain text.<br>
	 * In this implementation the method is empty, the message are always XML messages.
	 * 
	 * @param debug
	 *            If true, creates plain text message; if false, creates XML messages.
	 */
	@Override
	public void setDebug(boolean debug) {
	}

	private static String escapeAttribute(Object o) {
		// Ampersands are replaced first so that the entities added afterwards are not escaped
		// again; null becomes the text "null".
		return String.valueOf(o).replace("&", "&amp;").replace("\"", "&quot;")
				.replace("<", "&lt;").replace(">", "&gt;");
	}

}
