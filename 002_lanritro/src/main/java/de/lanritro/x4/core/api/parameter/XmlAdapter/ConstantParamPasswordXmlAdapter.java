package de.lanritro.x4.core.api.parameter.XmlAdapter;

import de.lanritro.x4.core.api.parameter.ParameterConstant;

/**
 * Before marshalling the password will be encrypted.
 * After unmarshalling the password will be decrypted. 
 *
 */
public class ConstantParamPasswordXmlAdapter extends ParameterPasswordXmlAdapter<ParameterConstant> {
}
