/*
 * Abstract base for validators with no members of its own; @XmlSeeAlso registers its eleven listed
 * subclasses with JAXB whenever this type is bound.
 */
package de.lanritro.x4.server.shared.webapp.beans.forms.validation;

import jakarta.xml.bind.annotation.XmlSeeAlso;

@XmlSeeAlso(value = {
		Contains.class,
		Email.class,
		EndsWith.class,
		Max.class,
		MaxLength.class,
		Min.class,
		MinLength.class,
		Regex.class,
		StartsWith.class,
		Value.class,
		Required.class
		
})
public abstract class Validator {

}
