/*
 * A SOAP fault with a code, a message and an optional detail element, rendered for the given
 * SoapVersion. addDetail creates the detail element on first call and returns the same element
 * afterwards, so callers fill it before makeSoapFault puts code, message and detail inside a new
 * envelope and body.
 */
package de.lanritro.x4.plugins.httpstarter.exception;

import de.lanritro.x4.plugins.httpstarter.service.execute.soap.SoapVersion;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

public class SoapFaultException extends SoapException {

    public final QName faultcode;
    public final String message;
    private Element detail;

    public SoapFaultException(SoapVersion version, QName faultcode, String message) {
        super(version, message);
        final boolean hasNamespace = faultcode.getNamespaceURI() != null && !faultcode.getNamespaceURI().isEmpty();
        final boolean hasPrefix = faultcode.getNamespacePrefix() != null && !faultcode.getNamespacePrefix().isEmpty();
        // Only a namespace without a prefix is refused; a code with neither, or with both, is
        // accepted.
        if (!hasPrefix && hasNamespace) {
            throw new IllegalArgumentException("faultcode needs a namespace prefix");
        }
        this.faultcode = faultcode;
        this.message = message;
    }

    public Element addDetail() {
        if (this.detail == null) {
            this.detail = this.version.makeFaultDetailElement();
        }
        return this.detail;
    }

    @Override
    public Document makeSoapFault() {
        final Document result = DocumentHelper.createDocument();
        final Element envelope = result.addElement(this.version.getQNameOfEnvelope());
        final Element body = envelope.addElement(this.version.getQNameOfBody());
        this.version.addFaultElementWithOptionalDetail(body, this.faultcode, this.message, this.detail);
        return result;
    }

}
