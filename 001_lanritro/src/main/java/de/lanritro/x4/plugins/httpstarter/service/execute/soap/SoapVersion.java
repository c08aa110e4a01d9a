/*
 * Describes the two SOAP envelope versions. Each constant fills, in its own initializer block, the
 * envelope namespace, the content type and the qualified names of the envelope, header, body and
 * fault parts, and overrides how a fault code and message are written. The fault builders append a
 * Fault element to a given body, then call the version's code writer and message writer in that
 * order. of maps an element's namespace URI back to its version through a static map filled from
 * all constants. The make methods create fault exceptions with the version's client or server
 * code.
 */
package de.lanritro.x4.plugins.httpstarter.service.execute.soap;

import de.lanritro.x4.plugins.httpstarter.exception.SoapFaultException;

import java.util.HashMap;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Namespaces, QNames and other DOM4j objects.
 * Create an Exception object that helps with fault response.
 */
public enum SoapVersion {
	/**
	 * The prefix of the envelope namespace is the constant's name, so elements built from these
	 * names are written as SOAP11:Envelope and so on.
	 */
	SOAP11 {{
		namespaceUrl = "http://schemas.xmlsoap.org/soap/envelope/";
		namespace = new org.dom4j.Namespace(name(), namespaceUrl);
		contentType = "text/xml";
		qnameOfEnvelope = new QName("Envelope", namespace);
		qnameOfHeader = new QName("Header", namespace);
		qnameOfBody = new QName("Body", namespace);
		qnameOfFault = new QName("Fault", namespace);
		// In SOAP 1.1 the fault children detail, faultcode and faultstring have no namespace,
		// unlike their SOAP 1.2 counterparts.
		qnameOfFaultDetail = new QName("detail");
		qnameOfFaultCode = new QName("faultcode");
		qnameOfFaultString = new QName("faultstring");
		qnameOfFaultCodeClient = new QName("Client", namespace);
		qnameOfFaultCodeServer = new QName("Server", namespace);
	}
	@Override
	protected void addFaultCode(Element faultElement, QName code) {
		Element codeElement = faultElement.addElement(qnameOfFaultCode);
		if (code!=null) {
			codeElement.addNamespace(code.getNamespacePrefix(), code.getNamespaceURI());
			codeElement.addText(code.getQualifiedName());
		}
	}
	@Override
	protected void addFaultMessage(Element faultElement, String message) {
		Element messageElement = faultElement.addElement(qnameOfFaultString);
		if (message!=null) {
			messageElement.addText(message);
		}
	}
	},
	SOAP12 {{
		namespaceUrl = "http://www.w3.org/2003/05/soap-envelope";
		namespace = new org.dom4j.Namespace(name(), namespaceUrl);
		contentType = "application/soap+xml";
		qnameOfEnvelope = new QName("Envelope", namespace);
		qnameOfHeader = new QName("Header", namespace);
		qnameOfBody = new QName("Body", namespace);
		qnameOfFault = new QName("Fault", namespace);
		qnameOfFaultDetail = new QName("Detail", namespace);
		qnameOfFaultCode = new QName("Code", namespace);
		qnameOfFaultCodeValue = new QName("Value", namespace);
		qnameOfFaultString = new QName("Reason", namespace);
		qnameOfFaultStringText = new QName("Text", namespace);
		qnameOfFaultCodeClient = new QName("Sender", namespace);
		qnameOfFaultCodeServer = new QName("Receiver", namespace);
	}
	// Only SOAP 1.2 nests the code value and the reason text, so these names exist only in this
	// constant.
	private QName qnameOfFaultStringText;
	private QName qnameOfFaultCodeValue;
	@Override
	protected void addFaultCode(Element faultElement, QName code) {
		Element codeElement = faultElement.addElement(qnameOfFaultCode);
		Element valueElement = codeElement.addElement(qnameOfFaultCodeValue);
		if (code!=null) {
			valueElement.addNamespace(code.getNamespacePrefix(), code.getNamespaceURI());
			valueElement.addText(code.getQualifiedName());
		}
	}
	@Override
	protected void addFaultMessage(Element faultElement, String message) {
		Element messageElement = faultElement.addElement(qnameOfFaultString);
		Element textElement = messageElement.addElement(qnameOfFaultStringText);
		// The language attribute is added even when the message is null.
		textElement.addAttribute(QName.get("xml:lang"), "en");
		if (message!=null) {
			textElement.addText(message);
		}
	}
	};

	/**
	 * Set once in each constant's initializer block and only read afterwards.
	 */
	protected String namespaceUrl;
	protected org.dom4j.Namespace namespace;
	protected QName qnameOfEnvelope;
	protected QName qnameOfHeader;
	protected QName qnameOfBody;
	protected QName qnameOfFault;
	protected QName qnameOfFaultDetail;
	protected QName qnameOfFaultCode;
	protected QName qnameOfFaultString;
	protected QName qnameOfFaultCodeClient;
	protected QName qnameOfFaultCodeServer;
	protected String contentType;

	public String getNamespaceUrl() {
		return namespaceUrl;
	}

	public org.dom4j.Namespace getNamespace() {
		return namespace;
	}

	public QName getQNameOfEnvelope() {
		return qnameOfEnvelope;
	}

	public QName getQNameOfHeader() {
		return qnameOfHeader;
	}

	public QName getQNameOfBody() {
		return qnameOfBody;
	}

	/**
	 * The code is written before the message, the order that both SOAP fault schemas require.
	 */
	public void addFaultElement(Element body, QName code, String message) {
		Element faultElement = body.addElement(qnameOfFault);
		addFaultCode(faultElement, code);
		addFaultMessage(faultElement, message);
	}

	public void addFaultElementWithOptionalDetail(Element body, QName code, String message, Element detail) {
		Element faultElement = body.addElement(qnameOfFault);
		addFaultCode(faultElement, code);
		addFaultMessage(faultElement, message);
		if (detail!=null) {
			// Detaching first takes the element out of its current tree, since dom4j refuses a
			// node that has a parent. The element is then renamed, keeping its children, e.g. to
			// detail in SOAP 1.1 or SOAP12:Detail in SOAP 1.2.
			detail.detach();
			detail.setQName(qnameOfFaultDetail);
			faultElement.add(detail);
		}
	}

	protected abstract void addFaultCode(Element faultElement, QName code);
	protected abstract void addFaultMessage(Element faultElement, String message);

	public QName getQNameOfFault() {
		return qnameOfFault;
	}

	/**
	 * Creates a new parentless element with the version's detail name.
	 */
	public Element makeFaultDetailElement() {
		return DocumentHelper.createElement(qnameOfFaultDetail);
	}

	/**
	 * Matches by namespace URI only, so any element in the envelope namespace passes, not just
	 * Envelope.
	 */
	public boolean isOfVersion(Element e) {
		return namespaceUrl.equals(e.getNamespaceURI());
	}

	public boolean isOfVersion(Attribute a) {
		return namespaceUrl.equals(a.getNamespaceURI());
	}

	public SoapFaultException makeClientFaultException(String message) {
		return new SoapFaultException(this, qnameOfFaultCodeClient, message);
	}

	public SoapFaultException makeServerFaultException(String message) {
		return new SoapFaultException(this, qnameOfFaultCodeServer, message);
	}

	/**
	 * Returns null for any namespace other than the two envelope namespaces.
	 */
	public static SoapVersion of(Element element) {
		String namespace = element.getNamespaceURI();
		return byNamespace.get(namespace);
	}

	public String getContentType() {
		return contentType;
	}

	private static final Map<String, SoapVersion> byNamespace;
	static {
		// The enum's static initializer runs after all constants are built, so each namespaceUrl
		// is already set here.
		byNamespace = new HashMap<>();
		for (SoapVersion v : values()) {
			byNamespace.put(v.namespaceUrl, v);
		}
	}
}
