package de.lanritro.x4.plugins.httpstarter.service.execute.iomode;

import com.google.common.base.Strings;
import com.google.common.io.ByteStreams;

import de.lanritro.integration.util.StreamUtil;
import de.lanritro.integration.util.dom4j.DOM4jUtils;
import de.lanritro.integration.util.x4documents.X4Document;
import de.lanritro.integration.util.x4documents.X4DocumentFactory;
import de.lanritro.x4.core.api.ProcessResult;
import de.lanritro.x4.plugins.httpstarter.PathPart;
import de.lanritro.x4.plugins.httpstarter.api.model.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.TimeZone;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.Node;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps an HTTP request to a "Request" XML document, and a "Response" XML document back onto the
 * servlet response. Binary data travels as text with an encoding attribute.
 */
public final class HttpMetaXml {

	private static final Logger LOGGER = LoggerFactory.getLogger(HttpMetaXml.class);


	private HttpMetaXml() {
		// Intentionally made private
	}


	public static X4Document inputHandler(HttpServletRequest request, List<PathPart> pathParts, String realm) throws IOException {

		Document inputDoc = DocumentFactory.getInstance().createDocument();

		Element inputRoot = inputDoc.addElement("Request");

		addHttpPath(inputRoot.addElement("Path"), request, pathParts);

		addHttpConnection(inputRoot.addElement("Connection"), request);

		addHttpHeaders(inputRoot.addElement("Headers"), request);

		// Query is read before Body. For form-encoded POST requests the servlet container reads
		// parameters from the body, so the Body element may then hold no bytes.
		addHttpQuery(inputRoot.addElement("Query"), request);

		addHttpBody(inputRoot.addElement("Body"), request);

		return X4DocumentFactory.createX4Document(inputDoc);
	}

	/**
	 * Adds a block for the HTTP connection to the document.
	 *
	 * @param container
	 *            container element for be filled
	 * @param request
	 *            request for which the data shall be added
	 */
	private static void addHttpConnection(Element container, HttpServletRequest request) {
		DOM4jUtils.addTextElement(container, "Scheme", request.getScheme());
		DOM4jUtils.addBooleanElement(container, "IsSecure", request.isSecure());

		Element remote = container.addElement("Remote");
		DOM4jUtils.addTextElement(remote, "Address", request.getRemoteAddr());
		DOM4jUtils.addIntegerElement(remote, "Port", request.getRemotePort());
		DOM4jUtils.addTextElement(remote, "User", request.getRemoteUser());

		Element local = container.addElement("Local");
		DOM4jUtils.addTextElement(local, "Address", request.getLocalAddr());
		DOM4jUtils.addIntegerElement(local, "Port", request.getLocalPort());

		Element server = container.addElement("Server");
		DOM4jUtils.addTextElement(server, "Name", request.getServerName());
		DOM4jUtils.addIntegerElement(server, "Port", request.getServerPort());
	}

	/**
	 * Adds the header data of the request to the document.
	 *
	 * @param container
	 *            container element for be filled
	 * @param request
	 *            request for which the data shall be added
	 */
	private static void addHttpHeaders(Element container, HttpServletRequest request) {
		Enumeration<String> names = request.getHeaderNames();
		// One formatter is shared by the loop. SimpleDateFormat is not thread-safe, so it stays
		// local to this call.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
		while (names.hasMoreElements()) {
			String name = names.nextElement();

			// A header sent several times gives one Header element per value, each repeating the
			// name.
			Enumeration<String> values = request.getHeaders(name);

			while (values.hasMoreElements()) {
				String value = values.nextElement();

				// Names are lower-cased, e.g. "Content-Type" becomes "content-type".
				Element header = container.addElement("Header");
				if (name != null) {
					// do not write info on null value we are in uncharted territory here
					DOM4jUtils.addTextElement(header, "Name", name.toLowerCase());
				}
				DOM4jUtils.addTextElement(header, "Value", value);

				// check if we can give a software parsable date information
				try {
					// Parsed in the JVM default locale's date-time style. Only values in that form
					// get an extra Date element; all others are skipped silently.
					Date date = DateFormat.getDateTimeInstance().parse(value);
					DOM4jUtils.addDateElement(header, "Date", date, sdf);
				} catch (ParseException e) {
					// Ignore this
				}

			}
		}
	}

	/**
	 * Adds HTTP query data to the document.
	 *
	 * @param container
	 *            container element for be filled
	 * @param request
	 *            request for which the data shall be added
	 */
	private static void addHttpQuery(Element container, HttpServletRequest request) {
		String queryString = request.getQueryString();
		if (queryString != null) {
			// This is the raw, undecoded query string. The Parameter elements below hold decoded
			// values and also include form-body parameters.
			addText(container.addElement("QueryString"), queryString);
		}

		Enumeration<String> names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String name = names.nextElement();
			// Each value of a repeated parameter becomes its own Parameter element, e.g.
			// "?a=1&a=2" gives two.
			for (String value : request.getParameterValues(name)) {
				Element param = container.addElement("Parameter");
				param.addAttribute("name", name);
				addText(param, value);
			}
		}
	}

	/**
	 * Adds the data of the HTTP path to the document. If a PathPart matches a
	 * constant its element gets no text.
	 *
	 * @param container
	 *            container element for be filled
	 * @param request
	 *            request for which the data shall be added
	 */
	private static void addHttpPath(Element container, HttpServletRequest request, List<PathPart> parts) {
		container.addElement("Method").addText(request.getMethod());

		String fullPath = request.getRequestURL().toString();
		addText(container.addElement("FullPath"), fullPath);

		try {
			URI uri = new URI(fullPath);
			uri = uri.resolve("/");
			addText(container.addElement("Server"), uri.toString());
		} catch (URISyntaxException e) {
			LOGGER.warn("Unable to produce server part of request.", e);
		}

		addText(container.addElement("RequestPath"), request.getRequestURI());
		// Example: context "/app" and servlet path "/svc" give "/app/svc". PathInfo may be null,
		// which leaves its element empty.
		addText(container.addElement("ContextPrefix"), request.getContextPath() + request.getServletPath());
		addText(container.addElement("PathInfo"), request.getPathInfo());

		addPathParts(container.addElement("Parts"), parts);
	}

	/**
	 * Adds a list of path parts to the document.
	 *
	 * @param container
	 *            container element for be filled
	 * @param parts
	 *            list of path parts to be added
	 */
	private static void addPathParts(Element container, List<PathPart> parts) {
		for (PathPart part : parts) {
			Element partElement = container.addElement(getClassNameWithoutProxySuffix(part.getNode().getClass()));
			partElement.addAttribute("name", part.getNode().getName());

			// Constant parts and parts without a value get only the name attribute.
			if (!(part.getNode() instanceof Constant) && part.getValue() != null) {
				partElement.addText(part.getValue());
			}
		}
	}

	/**
	 * Adds the body data of the HTTP request to the document as Base 64 data.
	 *
	 * @param container
	 *            container element for be filled
	 * @param request
	 *            request for which the data shall be added
	 * @throws IOException
	 *             on IO error accessing the request data
	 */
	private static void addHttpBody(Element container, HttpServletRequest request) throws IOException {
		try (InputStream is = request.getInputStream()) {
			if (is != null) {
				byte[] bodyBytes = StreamUtil.readToArray(is);

				// MIME encoding wraps lines at 76 characters. outputHandler decodes with the MIME
				// decoder, which ignores those line breaks.
				String content = Base64.getMimeEncoder().encodeToString(bodyBytes);
				addText(container, content);
				// An empty body still gets the attribute, with empty text.
				container.addAttribute("encoding", "base64");
			}
		}
	}

	/**
	 * Adds the given text to the given element if the element exists and the text
	 * is not null.
	 *
	 * @param element
	 *            element to which the text shall be added
	 * @param text
	 *            the text to be added
	 */
	private static void addText(Element element, String text) {
		if (element != null && text != null) {
			element.addText(text);
		}
	}



	/**
	 * Expects a document rooted at Response, with a required Status element and optional Headers
	 * and Content.
	 */
	public static void outputHandler(ProcessResult result,
			HttpServletRequest request, HttpServletResponse response) throws IOException {
		int status = result.getState();
		if (status < 0) {
			response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "Process terminated with status " + status);
			return;
		}
		X4Document x4document = result.getOutput();

		if (x4document == null) {
			response.setStatus(HttpServletResponse.SC_NO_CONTENT);
			return;
		}

		try {
			Document doc = x4document.getAsDocument();
			Element root = doc.getRootElement();

			if (!"Response".equals(root.getName())) {
				throw new DocumentException("Unexpected root element. Got: " + root.getName());
			}

			// Status and headers must be set before content, because writing the body commits
			// them.
			handleResponseStatus(root, response);
			handleResponseHeaders(root, response);
			handleResponseContent(root, response);
		} catch (DocumentException e) {
			throw new IOException(e);
		}

	}

	/**
	 * Handles the content part of the X4Document.
	 *
	 * @param root
	 *            element of the document
	 * @param response
	 *            servlet response to which the content shall be sent
	 * @throws IOException
	 *             on IO error accessing the response data
	 */
	private static void handleResponseContent(Element root, HttpServletResponse response) throws IOException {
		Element content = root.element("Content");
		if (content != null && content.hasContent()) {
			String encoding = content.attributeValue("encoding");
			// The encoding attribute is required only when non-whitespace text is present. Content
			// made solely of Stream elements needs none.
			if (content.content().stream().anyMatch(HttpMetaXml::isTextNode)) {
				if (!"base64".equals(encoding) && !"base16".equals(encoding) && !"hex".equals(encoding)) {
					LOGGER.error("Unsupported response content encoding. {}", encoding);
					// The status from the document was already set, but sendError replaces it,
					// since nothing has been written yet.
					response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
					return;
				}
			}

			try(OutputStream responseStream = response.getOutputStream()) {
				List<Node> contentNodes = DOM4jUtils.nodes(content);

				StringBuilder currentText = new StringBuilder();
				// Text runs are split at child elements and emitted in document order. Each text
				// node is trimmed before joining. Example with base64: "QUJD", then a Stream, then
				// "REVG" write ABC, the stream's bytes, then DEF.
				for (Node node : contentNodes) {
					if (isTextNode(node)) {
						currentText.append(node.getText().trim());
					} else if (node.getNodeType() == Node.ELEMENT_NODE) {
						handleTextContent(encoding, responseStream, currentText);
						currentText = new StringBuilder();
						Element element = (Element) node;
						handleContentPartElement(element, responseStream);
					}
				}

				handleTextContent(encoding, responseStream, currentText);
			}
		}
	}

	/**
	 * Decodes and sends the given content to the response.
	 *
	 * @param encoding
	 *            encoding of the text content of the document.
	 * @param responseStream
	 *            stream to be sent to the response
	 * @param currentText
	 *            text content to be decoded and sent to the response
	 * @throws IOException
	 *             on IO error accessing the response data
	 */
	private static void handleTextContent(String encoding, OutputStream responseStream, StringBuilder currentText) throws IOException {
		if (currentText.length() > 0) {
			decodeText(encoding, responseStream, currentText.toString());
		}
	}

	/**
	 * Decodes the given text with the given encoding, sending the result to the
	 * given outputStream.
	 *
	 * @param encoding
	 *            encoding of the text content of the document.
	 * @param responseStream
	 *            stream to be sent to the response
	 * @param text
	 *            text content to be decoded
	 * @throws IOException
	 *             on IO error accessing the response data or an error while
	 *             decoding the text.
	 */
	private static void decodeText(String encoding, OutputStream responseStream, String text) throws IOException {
		// Any other encoding writes nothing; handleResponseContent rejects such text before this
		// point.
		if ("base64".equals(encoding)) {
			responseStream.write(Base64.getMimeDecoder().decode(text));
		} else if ("base16".equals(encoding) || "hex".equals(encoding)) {
			try {
				// Hex digits are accepted in either case. An odd digit count or a non-hex
				// character fails decoding.
				responseStream.write(Hex.decodeHex(text.toCharArray()));
			} catch (DecoderException e) {
				throw new IOException("Error while decoding Base16 String", e);
			}
		}
	}

	/**
	 * Send the content of the given stream element to the given stream.
	 *
	 * @param element
	 *            element to be acted on. Usually a Stream element.
	 * @param responseStream
	 *            stream to receive the content of the element
	 * @throws IOException
	 *             on IO error accessing the response data
	 */
	private static void handleContentPartElement(Element element, OutputStream responseStream) throws IOException {
		// All element currently implemented do not expect any content, instead they
		// provide the content they produce themselves. Thus we will just report when
		// they have any.
		if (element.hasContent()) {
			LOGGER.error("The Stream node is not allowed to have content node. If you used the http request feature, this was removed.");
			return;
		}

		// A non-empty transcoding attribute skips the element entirely, so none of its bytes reach
		// the response.
		if (!Strings.isNullOrEmpty(element.attributeValue("transcoding"))) {
			LOGGER.error("The transcoding feature was removed, only raw bytes will be part of the response");
			return;
		}

		String name = element.getName();
		// Only Stream elements produce output. Other element names are logged and skipped.
		if ("Stream".equals(name)) {
			handleContentStreamElement(element, responseStream);
		} else {
			LOGGER.error("ignoring unrecognized element in content structure: {}", name);
		}
	}

	/**
	 * Handles a content Stream element by sending its content to the response.
	 *
	 * @param element
	 *            element to be acted on. Usually a Stream element.
	 * @param responseStream
	 *            stream to receive the content of the element
	 * @throws IOException
	 *             on IO error accessing the response data
	 */
	private static void handleContentStreamElement(Element element, OutputStream responseStream) throws IOException {
		String urlString = element.attributeValue("url");
		if (Strings.isNullOrEmpty(urlString)) {
			LOGGER.error("Stream element is missing a url, skipping processing of element.");
			return;
		}

		// A malformed url attribute throws MalformedURLException, which is an IOException, and
		// stops the remaining content.
		URL url = new URL(urlString);
		try(InputStream is = url.openStream()) {
			ByteStreams.copy(is, responseStream);
		}
	}

	/**
	 * Decides if the given Node is a text nodes.
	 *
	 * @param node
	 *            node to be checked.
	 * @return true if the node is a text node, containing something different an
	 *         whitespace, otherwise false;
	 */
	private static boolean isTextNode(Node node) {
		// Entity references count as text too. Whitespace-only nodes do not, so indentation never
		// counts as content.
		if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE || node.getNodeType() == Node.ENTITY_REFERENCE_NODE) {
			// this node is a text node
			return !node.getText().trim().isEmpty();
		}
		return false;
	}

	/**
	 * Getter for a the simple class name (withoud package path) of a class without
	 * a potential proxy suffix starting with "_$$".
	 *
	 * @param type
	 *            class for which the name is needed
	 * @return name of the class, proxy suffix removed
	 */
	private static String getClassNameWithoutProxySuffix(Class<?> type) {
		// Example: "Constant_$$_abc" becomes "Constant". Everything from the first "_$$" on is
		// removed.
		return type.getSimpleName().replaceFirst("_\\$\\$.*$", "");
	}

	/**
	 * Sets the response status according to the Status element in the given
	 * document.
	 *
	 * @param root
	 *            root element of the document
	 * @param response
	 *            servlet response to be used
	 * @throws DocumentException
	 *             if the document does not have the required Status element
	 */
	private static void handleResponseStatus(Element root, HttpServletResponse response) throws DocumentException {
		Element element = root.element("Status");

		if (element == null) {
			throw new DocumentException("Missing required Status element.");
		}

		String value = element.attributeValue("code");
		// The code attribute must be a decimal integer. A missing or non-numeric value throws
		// NumberFormatException rather than DocumentException.
		int code = Integer.parseInt(value);

		response.setStatus(code);
	}

	/**
	 * Sends the headers from the document to the servlet response.
	 *
	 * @param root
	 *            root element of the document
	 * @param response
	 *            servlet response to which the headers shall be sent
	 */
	private static void handleResponseHeaders(Element root, HttpServletResponse response) {
		Element headers = root.element("Headers");
		if (headers != null) {
			// This pattern has no zone. The zone comes from the timezone attribute or, without it,
			// the JVM default.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (Element header : headers.elements("Header")) {
				Date date = null;

				String name = header.elementText("Name");
				String value = header.elementText("Value");

				Element dateElement = header.element("Date");
				if (dateElement != null) {
					// An unparseable Date falls back to the plain Value instead of dropping the
					// header.
					date = decodeDateHeader(name, dateElement, sdf);
				}
				// Headers without a name are skipped. Both add methods append, so repeated names
				// send repeated headers.
				if (name != null && name.length() > 0) {
					if (date != null) {
						long time = date.getTime();
						response.addDateHeader(name, time);
					} else {
						response.addHeader(name, value);
					}
				}
			}
		}
	}

	/**
	 * Decodes a date headers
	 *
	 * @param headerName
	 *            name of the header in the document
	 * @param dateElement
	 *            element containing the date information
	 * @param sdf
	 *            format for this header date
	 * @return the date for the given header
	 */
	private static Date decodeDateHeader(String headerName, Element dateElement, SimpleDateFormat sdf) {
		Date date = null;
		String dateString = dateElement.getText();
		TimeZone oldTz = sdf.getTimeZone();

		try {
			String timezone = dateElement.attributeValue("timezone");
			// An unknown zone ID resolves to GMT rather than failing.
			if (timezone != null) {
				TimeZone newTz = TimeZone.getTimeZone(timezone);
				sdf.setTimeZone(newTz);
			}
			date = sdf.parse(dateString);
		} catch (ParseException e) {
			String message = "The date for a date header could not be parsed: " + headerName + " --> " + dateString;
			LOGGER.warn(message, e);
		}

		// cleanup to prevent side effects
		sdf.setTimeZone(oldTz);

		return date;
	}

}
