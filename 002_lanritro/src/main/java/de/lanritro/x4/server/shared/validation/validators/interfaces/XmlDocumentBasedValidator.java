package de.lanritro.x4.server.shared.validation.validators.interfaces;

import org.w3c.dom.Document;

/**
 * Validator that receives a xml document as the model to validate.
 */
public interface XmlDocumentBasedValidator extends ModelValidator<Document>
{
}
