/*
 * Builds the initial process document from a SOAP request that has already been parsed by the
 * SoapServiceExecutor stored in the request attribute "x4.service.executor". The envelope variant
 * passes on the whole XOP-resolved envelope. The content variant passes on only the single
 * soap:Body child. The validating variants first check every body entry against the schemas
 * embedded in the service's WSDL and then delegate to the plain variant. Unresolvable xop:Include
 * references and schema problems surface as SOAP client faults built by the detected SOAP version.
 * WSDL access problems surface as server faults.
 */
package de.lanritro.x4.plugins.httpstarter.service.execute.iomode;

import com.predic8.wsdl.Definitions;
import com.predic8.wsdl.WSDLParser;

import de.lanritro.integration.adapter.mimemultipart.MimePart;
import de.lanritro.integration.adapter.mimemultipart.XomUtils;
import de.lanritro.integration.adapter.xop.UnresolvedReferencesException;
import de.lanritro.integration.adapter.xop.Xop;
import de.lanritro.integration.util.x4documents.X4Document;
import de.lanritro.x4.plugins.httpstarter.PathPart;
import de.lanritro.x4.plugins.httpstarter.api.model.SoapService;
import de.lanritro.x4.plugins.httpstarter.exception.SoapFaultException;
import de.lanritro.x4.plugins.httpstarter.service.execute.SoapServiceExecutor;
import de.lanritro.x4.plugins.httpstarter.service.execute.soap.SoapVersion;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;
import java.util.UUID;

import jakarta.servlet.http.HttpServletRequest;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;

import org.dom4j.DocumentHelper;
import org.slf4j.LoggerFactory;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public final class SoapInputHandler {

	/**
	 * Gathers warnings and errors from schema validation so every problem across all body entries
	 * can be reported in one fault. A fatal error is rethrown, which aborts validation and reaches
	 * the SAXException handler in validate.
	 */
	private static final class CollectingErrorHandler implements ErrorHandler {
		List<SAXParseException> errors = new ArrayList<>();

		public List<SAXParseException> getErrors() {
			return errors;
		}

		@Override
		public void warning(SAXParseException exception) throws SAXException {
			errors.add(exception);
		}

		@Override
		public void fatalError(SAXParseException exception) throws SAXException {
			throw exception;
		}

		@Override
		public void error(SAXParseException exception) throws SAXException {
			errors.add(exception);
		}
	}


	private SoapInputHandler() {
		// Intentionally hidden
	}


	public static X4Document envelope(HttpServletRequest request, List<PathPart> pathParts, String realm) throws SoapFaultException {
		// The executor must already be stored under this attribute; without it the calls below
		// fail with a NullPointerException.
		SoapServiceExecutor executor = (SoapServiceExecutor) request.getAttribute("x4.service.executor");

		try {
			MimePart requestBody = executor.getRequestBody();

			Document input = Xop.resolve(requestBody);

			return XomUtils.writeAsX4Document(input);
		} catch (UnresolvedReferencesException e) {
			// A reference that cannot be resolved is reported to the client as a fault listing
			// every unresolved reference, using the SOAP version the executor detected.
			return handleUnresolvedReferences(e, executor.getFoundVersion());
		}

	}

	/**
	 * Validates the SOAP body entries against the XML schemas contained in the
	 * service's WSDL before building the document.
	 *
	 * @param request current request
	 * @param realm security realm of current request
	 * @param pathParts parsed path parts of the request URL
	 * @return X4Document build from the SOAP/1.2 or SOAP/1.1 message
	 * @throws SoapFaultException when invalid message was sent
	 */
	public static X4Document envelopeWithValidation(HttpServletRequest request, List<PathPart> pathParts, String realm) throws SoapFaultException {
		SoapServiceExecutor executor = (SoapServiceExecutor) request.getAttribute("x4.service.executor");
		try {
			// Validation resolves the XOP references on its own, so a bad reference is caught here
			// before envelope or content repeats the resolution.
			validate(request);
		} catch (UnresolvedReferencesException e) {
			return handleUnresolvedReferences(e, executor.getFoundVersion());
		}
		return envelope(request, pathParts, realm);
	}

	public static X4Document content(HttpServletRequest request, List<PathPart> pathParts, String realm) throws SoapFaultException {
		SoapServiceExecutor executor = (SoapServiceExecutor) request.getAttribute("x4.service.executor");

		try {
			SoapVersion version = executor.getFoundVersion();
			MimePart requestBody = executor.getRequestBody();

			Document input = Xop.resolve(requestBody);
			Element envelope = input.getRootElement();
			// The Body is looked up in the namespace of the detected version, so a SOAP 1.1 body
			// is not found under the SOAP 1.2 namespace, and the reverse.
			Element body = envelope.getFirstChildElement("Body", version.getNamespaceUrl());
			Elements children = body.getChildElements();

			if (children.size() == 0) {
				throw version.makeClientFaultException("Expected a non-empty soap:Body");
			}

			// For example, a body holding {urn:a}Foo and an unqualified Bar produces the message
			// "soap:Body contains more than one element:", then "\n - {urn:a}Foo", then "\n -
			// Bar", then a trailing newline.
			if (children.size() > 1) {
				StringBuilder builder = new StringBuilder();
				builder.append("soap:Body contains more than one element:");
				for (int i = 0; i < children.size(); i++) {
					Element child = children.get(i);
					builder.append("\n - ");

					String ns = child.getNamespaceURI();
					if (ns != null && !ns.isEmpty()) {
						builder.append("{");
						builder.append(ns);
						builder.append("}");
					}

					builder.append(child.getLocalName());
				}

				builder.append("\n");
				throw version.makeClientFaultException(builder.toString());
			}

			Element root = children.get(0);
			// XOM refuses an element that still has a parent as the root of a new Document, so the
			// child is detached from the envelope first.
			root.detach();

			return XomUtils.writeAsX4Document(new Document(root));

		} catch (UnresolvedReferencesException e) {
			return handleUnresolvedReferences(e, executor.getFoundVersion());
		}

	}


	/**
	 * Validates the SOAP body entries against the XML schemas contained in the
	 * service's WSDL before building the document from the body content.
	 *
	 * @param request current request
	 * @param realm security realm of current request
	 * @param pathParts parsed path parts of the request URL
	 * @return X4Document build from the SOAP/1.2 or SOAP/1.1 message without the envelope
	 * @throws SoapFaultException when invalid message was sent
	 */
	public static X4Document contentWithValidation(HttpServletRequest request, List<PathPart> pathParts, String realm) throws SoapFaultException {
		SoapServiceExecutor executor = (SoapServiceExecutor) request.getAttribute("x4.service.executor");
		try {
			validate(request);
		} catch (UnresolvedReferencesException e) {
			return handleUnresolvedReferences(e, executor.getFoundVersion());
		}
		return content(request, pathParts, realm);
	}

	/**
	 * This method always throws. The generic return type lets callers write "return
	 * handleUnresolvedReferences(...)" in methods with any return type.
	 */
	private static <T> T handleUnresolvedReferences(UnresolvedReferencesException e, SoapVersion versionOfRequest) throws SoapFaultException {
		StringJoiner joiner = new StringJoiner("\n", "Message contains unresolvable xop:Include elements:\n", "\n");
		e.getUnresolvedRefernces().forEach(joiner::add);
		throw versionOfRequest.makeClientFaultException(joiner.toString());
	}

	private static void validate(HttpServletRequest request) throws SoapFaultException,UnresolvedReferencesException {
		SoapServiceExecutor executor = (SoapServiceExecutor) request.getAttribute("x4.service.executor");
		SoapVersion version = executor.getFoundVersion();

			MimePart requestBody = executor.getRequestBody();

			Document input = Xop.resolve(requestBody);
			Element envelope = input.getRootElement();
			Element body = envelope.getFirstChildElement("Body", version.getNamespaceUrl());
			Elements bodyEntries = body.getChildElements();
			SoapService service = executor.getNode();

			Definitions wsdl;
			try {
				// Any failure while parsing the WSDL is logged under a random ID, and only that ID
				// is sent to the client inside a server fault.
				wsdl = new WSDLParser().parse(service.getWsdl().getUrl());
			} catch (Exception e) {
				String uuid = UUID.randomUUID().toString();
				LoggerFactory.getLogger(SoapInputHandler.class).error("An unexpected error has occurred during your request. ID: " + uuid, e);
				throw version.makeServerFaultException("An unexpected error has occurred during your request. Please see the server log for more details. The error message has the ID: " + uuid);
			}
			if (wsdl != null) {
				try {
					// Each schema embedded in the WSDL is serialized with the WSDL's namespace
					// context and read back as a stream source, so the schema factory can combine
					// them all into one schema.
					Source[] schemaSources = wsdl.getSchemas().stream()
					.map(s -> s.asXml(wsdl.getNamespaceContext()))
					.map(String::valueOf)
					.map(StringReader::new)
					.map(StreamSource::new)
					.toArray(StreamSource[]::new);
				
					javax.xml.validation.Schema xmlSchema = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema").newSchema(schemaSources);
					CollectingErrorHandler errorHandler = new CollectingErrorHandler();
					Validator val = xmlSchema.newValidator();
					val.setErrorHandler(errorHandler);
					// Each body entry is copied and validated separately against the same
					// validator. Their warnings and errors accumulate in the shared handler.
					for (int i=0;i < bodyEntries.size(); i++) {
						Element bodyEntry = bodyEntries.get(i).copy();
						StreamSource inputSource = new StreamSource(new StringReader(bodyEntry.toXML()));
						val.validate(inputSource);
					}
					// Non-fatal problems do not stop validation. They are reported together
					// afterwards, one "error" element per problem inside the fault detail.
					if (!errorHandler.getErrors().isEmpty()) {
						SoapFaultException soapFault = version.makeClientFaultException("Schema validation failed");
						org.dom4j.Element detailElement = soapFault.addDetail();
						for (SAXParseException exception : errorHandler.getErrors()) {
							org.dom4j.Element errorElement = DocumentHelper.createElement("error");
							errorElement.setText(exception.toString());
							detailElement.add(errorElement);
						}

						throw soapFault;
					}
				} catch (SAXException e) {
					// Fatal validation errors and schema compilation failures both arrive here and
					// become a client fault carrying only the exception message.
					throw version.makeClientFaultException(e.getMessage());
				} catch (IOException e) {
					throw new AssertionError("Validator.validate() should not throw an IOException. IOExceptions can only happen when SAXSources are used.", e);
				} 
			} else {
				// A null result from the parser is treated as an inaccessible WSDL and reported as
				// a server fault rather than a client fault.
				throw version.makeServerFaultException("Could not access the WSDL. Check if the WSDL URL is correct and if the WSDL is accessible from your location.");
			}

	}

}
