/*
 * Abstract verification result whose Ok and Error subclasses are made known to JAXB through
 * XmlSeeAlso.
 */
package de.lanritro.x4.adapter.totpgenerator.beans;

import jakarta.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso( { Ok.class, Error.class } )
public abstract class VerifyResponse {

}
