/*
 * Base for exceptions that answer with a SOAP fault: subclasses build the fault document in
 * makeSoapFault, and sendFault writes it with status 500.
 */
package de.lanritro.x4.plugins.httpstarter.exception;

import de.lanritro.integration.util.dom4j.DOM4jUtils;
import de.lanritro.x4.plugins.httpstarter.service.execute.soap.SoapVersion;

import java.io.IOException;
import java.io.OutputStream;

import jakarta.servlet.http.HttpServletResponse;

import org.dom4j.Document;

public abstract class SoapException extends Exception {

    /**
     * Chosen by each subclass; it decides the response content type in sendFault.
     */
    protected final SoapVersion version;

    protected SoapException(SoapVersion version) {
        this.version = version;
    }

    protected SoapException(SoapVersion version, String message) {
        super(message);
        this.version = version;
    }

    public void sendFault(HttpServletResponse response) throws IOException {
        response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        response.setContentType(this.version.getContentType());
        try (OutputStream out = response.getOutputStream()) {
            DOM4jUtils.writeDocument(out, makeSoapFault());
        }
    }

    public abstract Document makeSoapFault();

}
