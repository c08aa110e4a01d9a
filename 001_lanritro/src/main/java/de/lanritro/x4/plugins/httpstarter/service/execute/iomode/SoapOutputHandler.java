/*
 * Turns a process result into the HTTP response of a SOAP call, in one of two modes: envelope
 * passes a complete SOAP document through, and content wraps a bare element in a new Envelope and
 * Body. Both read the executor stored under the request attribute x4.service.executor, which must
 * already be set, and take from it the SOAP version of the incoming request for any fault they
 * send. Both follow the same order: a negative process state becomes a server fault, a missing
 * output becomes status 204, and otherwise the output is parsed and written. A parse failure
 * becomes a server fault.
 */
package de.lanritro.x4.plugins.httpstarter.service.execute.iomode;

import de.lanritro.integration.util.dom4j.DOM4jUtils;
import de.lanritro.integration.util.x4documents.X4Document;
import de.lanritro.x4.core.api.ProcessResult;
import de.lanritro.x4.plugins.httpstarter.exception.SoapFaultException;
import de.lanritro.x4.plugins.httpstarter.service.execute.SoapServiceExecutor;
import de.lanritro.x4.plugins.httpstarter.service.execute.soap.SoapVersion;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Optional;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * How to produce a SOAP output, either as a whole envelope or as body content only.
 */
public class SoapOutputHandler {

	/**
	 * Writes an envelope. Basically a SOAP pass-through.
	 */
	public static void envelope(ProcessResult result, HttpServletRequest request, HttpServletResponse response) throws IOException {
		SoapServiceExecutor executor = (SoapServiceExecutor)request.getAttribute("x4.service.executor");
		// The version found for the request decides the format of every fault this method sends,
		// even when the output uses another version.
		SoapVersion version = executor.getFoundVersion();
		int status = result.getState();
		// Any negative state, e.g. -3, is reported as a fault carrying that number; zero and
		// positive states go on to the output.
		if (status<0) {
			faultProcessError(response, version, status);
			return;
		}
		X4Document x4document = result.getOutput();
		if (x4document==null) {
			// nothing to marshall
			response.setStatus(HttpServletResponse.SC_NO_CONTENT);
			return;
		}
		try {
			// TODO check if x4document is a document
			Document doc = x4document.getAsDocument();
			Element rootElement = doc.getRootElement();
			// The output's own root namespace picks the version, so a SOAP 1.2 answer to a SOAP
			// 1.1 request is sent with the 1.2 content type. A root in neither envelope namespace
			// gives null and a fault.
			SoapVersion versionOfOutDoc = SoapVersion.of(rootElement);
			if (versionOfOutDoc==null) {
				faultOutputIsNotSoapXml(response, version);
				return;
			}
			// Each map step yields empty when the child is missing. The status becomes 500 only
			// for a root whose Body has a direct Fault child of the same version, and the document
			// is still written unchanged.
			if (Optional.of(rootElement)
					.map(e->e.element(versionOfOutDoc.getQNameOfBody()))
					.map(e->e.element(versionOfOutDoc.getQNameOfFault()))
					.isPresent()) {
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
			response.setContentType(versionOfOutDoc.getContentType());
			try (OutputStream outputStream = response.getOutputStream()) {
				// The original bytes are sent, not the parsed document, so the output passes
				// through byte for byte.
				outputStream.write(x4document.getAsByteArray());
			}
		} catch (DocumentException e) {
			faultOutputIsNotSoapXml(response, version);
		}
	}

	/**
	 * Consider the input as body-content and wrap it with an Envelope and a Body.
	 */
	public static void content(ProcessResult result, HttpServletRequest request, HttpServletResponse response) throws IOException {
		SoapServiceExecutor executor = (SoapServiceExecutor)request.getAttribute("x4.service.executor");
		SoapVersion version = executor.getFoundVersion();
		int status = result.getState();
		if (status<0) {
			faultProcessError(response, version, status);
			return;
		}
		X4Document x4document = result.getOutput();
		if (x4document==null) {
			// nothing to marshall
			response.setStatus(HttpServletResponse.SC_NO_CONTENT);
			return;
		}
		try {
			// TODO check if x4document is a document
			Document doc = x4document.getAsDocument();
			Element rootElement = doc.getRootElement();
			// Detaching frees the root from its parsed document so it can be added under the new
			// Body, because dom4j refuses to add a node that still has a parent.
			rootElement.detach(); // ok, the whole block needs only this
			// Only the local name is checked, so a root named Fault in any namespace sets status
			// 500.
			if ("Fault".equals(rootElement.getName())) {
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
			// use the original soap version
			Element envelope = DocumentHelper.createElement(version.getQNameOfEnvelope());
			// The result is Envelope, then Body, then the output root, e.g.
			// SOAP11:Envelope/SOAP11:Body/order for a root named order.
			Element body = envelope.addElement(version.getQNameOfBody());
			body.add(rootElement);
			response.setContentType(version.getContentType());
			DOM4jUtils.writeDocument(response.getOutputStream(), DocumentHelper.createDocument(envelope));
		} catch (DocumentException e) {
			faultOutputIsNotSoapXml(response, version);
		}
	}

	/**
	 * Builds a server fault with the negative state as the text of a code element inside the fault
	 * detail, e.g. code -2, and sends it through the response.
	 */
	private static void faultProcessError(HttpServletResponse response, SoapVersion version, int status) throws IOException {
		SoapFaultException fault = version.makeServerFaultException("Implementation indicated an error.");
		fault.addDetail().addElement("code").addText(Integer.toString(status));
		fault.sendFault(response);
	}

	/**
	 * Sends the same kind of server fault, but with an empty detail and no code.
	 */
	private static void faultOutputIsNotSoapXml(HttpServletResponse response, SoapVersion version) throws IOException {
		SoapFaultException fault = version.makeServerFaultException("Implementation did not produce a usable answer.");
		fault.addDetail();
		fault.sendFault(response);
	}
}
