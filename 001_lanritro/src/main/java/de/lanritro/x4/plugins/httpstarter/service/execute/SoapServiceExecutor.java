/*
 * Serves one configured SOAP service over HTTP. A GET returns the service description, chosen by
 * the WSDL mode. A POST is parsed as a MIME/XOP package, the SOAP envelope in its start part is
 * checked, and the first child of the Body selects a configured operation, whose process
 * ProcessViaHttpExecutor then runs with input and output handlers picked from that operation's
 * configured types. The executor stores itself on the request, and POST parsing fills requestBody
 * and foundVersion, so the matching getters return null until that parsing has reached them on
 * this instance.
 */
package de.lanritro.x4.plugins.httpstarter.service.execute;

import com.google.common.base.Strings;

import de.lanritro.integration.adapter.mimemultipart.ByteString;
import de.lanritro.integration.adapter.mimemultipart.ContentTypeHeader;
import de.lanritro.integration.adapter.mimemultipart.Header;
import de.lanritro.integration.adapter.mimemultipart.LeafPart;
import de.lanritro.integration.adapter.mimemultipart.MimeParser;
import de.lanritro.integration.adapter.mimemultipart.MimePart;
import de.lanritro.integration.adapter.xop.Xop;
import de.lanritro.integration.util.XML10Support;
import de.lanritro.integration.util.dom4j.DOM4jUtils;
import de.lanritro.x4.plugins.httpstarter.HttpStarter;
import de.lanritro.x4.plugins.httpstarter.PathPart;
import de.lanritro.x4.plugins.httpstarter.api.model.InputOutputType;
import de.lanritro.x4.plugins.httpstarter.api.model.Namespace;
import de.lanritro.x4.plugins.httpstarter.api.model.Operation;
import de.lanritro.x4.plugins.httpstarter.api.model.Part;
import de.lanritro.x4.plugins.httpstarter.api.model.SoapOperation;
import de.lanritro.x4.plugins.httpstarter.api.model.SoapService;
import de.lanritro.x4.plugins.httpstarter.api.model.WsdlType;
import de.lanritro.x4.plugins.httpstarter.exception.AccessDeniedException;
import de.lanritro.x4.plugins.httpstarter.exception.DoesNotMatchException;
import de.lanritro.x4.plugins.httpstarter.exception.MethodNotAllowedException;
import de.lanritro.x4.plugins.httpstarter.exception.RequestTooBigException;
import de.lanritro.x4.plugins.httpstarter.exception.SoapException;
import de.lanritro.x4.plugins.httpstarter.exception.SoapVersionMismatchException;
import de.lanritro.x4.plugins.httpstarter.service.execute.iomode.HttpContent;
import de.lanritro.x4.plugins.httpstarter.service.execute.iomode.HttpMetaXml;
import de.lanritro.x4.plugins.httpstarter.service.execute.iomode.InputHandler;
import de.lanritro.x4.plugins.httpstarter.service.execute.iomode.OutputHandler;
import de.lanritro.x4.plugins.httpstarter.service.execute.iomode.SoapInputHandler;
import de.lanritro.x4.plugins.httpstarter.service.execute.iomode.SoapOutputHandler;
import de.lanritro.x4.plugins.httpstarter.service.execute.soap.NamespaceContext;
import de.lanritro.x4.plugins.httpstarter.service.execute.soap.SoapVersion;
import de.lanritro.x4.plugins.httpstarter.service.execute.soap.SpacedName;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import jakarta.servlet.ServletInputStream;
import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.util.JAXBSource;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.TransformerFactoryImpl;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoapServiceExecutor extends ServiceExecutor {
  /**
   * Request attribute key under which execute stores this executor, so anything holding the
   * request can reach the parsed body, the detected SOAP version and the service node through the
   * getters.
   */
  public static final String REQUEST_PARAMETER_SERVICE_EXECUTOR = "x4.service.executor";

  private final static Logger LOGGER = LoggerFactory.getLogger(SoapServiceExecutor.class);

  private SoapService node;
  private HttpStarter httpStarter;
  /**
   * Parsed MIME body of the POST being handled, set in findOperationName before the XML is read,
   * so it is available even when the XML turns out to be invalid.
   */
  private MimePart requestBody;
  /**
   * SOAP version read from the envelope root; it is set before the accepted-version check, so it
   * can hold a version the service does not accept.
   */
  private SoapVersion foundVersion;

  public SoapServiceExecutor(SoapService node, HttpStarter httpStarter) {
    this.node = node;
    this.httpStarter = httpStarter;
  }

  @Override
  public void execute(HttpServletRequest request, HttpServletResponse response, List<PathPart> pathParts) throws AccessDeniedException, MethodNotAllowedException, IOException, DoesNotMatchException, SoapException, RequestTooBigException {
    String httpmethod = request.getMethod();

    // Set before branching, so the attribute is present for both the POST and the GET path.
    request.setAttribute(REQUEST_PARAMETER_SERVICE_EXECUTOR, this);

    if ("POST".equalsIgnoreCase(httpmethod)) {
      // Gzip is switched off for SOAP responses through this request attribute; only POST sets it.
      request.setAttribute("doGzip", Boolean.FALSE);
      executeOperation(request, response, pathParts);
    } else if ("GET".equalsIgnoreCase(httpmethod)) {
      sendWsdl(request, response, pathParts);
    } else {
      // Any method other than POST or GET is rejected, and the exception names both allowed
      // methods.
      throw new MethodNotAllowedException(request, "POST", "GET");
    }
  }

  private void sendWsdl(HttpServletRequest request, HttpServletResponse response, List<PathPart> pathParts) throws IOException, RequestTooBigException {
    WsdlType wsdlMode = node.getWsdl().getMode();
    if (WsdlType.NONE == wsdlMode) {
      // WSDL mode NONE answers as if no document exists.
      documentNotFound(response, 0);
      return;
    } else if (WsdlType.PROCESS == wsdlMode) {
      ProcessViaHttpExecutor executor = new ProcessViaHttpExecutor(httpStarter);

      try {
        // PROCESS mode runs the configured URL as a process with plain HTTP content handlers,
        // realm "realm" and placeholders disabled; only IOException is turned into a 500 here,
        // while RequestTooBigException still propagates.
        executor.executeProcess(request, response, node.getWsdl().getUrl(), pathParts, HttpContent::inputHandler, HttpContent::outputHandler, "realm", false);
      } catch (IOException e) {
        LOGGER.error(e.getMessage(), e);
        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
      }
      return;
    } else if (WsdlType.EXTERNAL == wsdlMode) {
      response.sendRedirect(node.getWsdl().getUrl());
      return;
    } else {
      // Remaining modes (RPC and DOCUMENT) generate the WSDL from the service configuration.
      makeWsdl(request, response);
    }
  }

  private void makeWsdl(HttpServletRequest request, HttpServletResponse response) throws IOException {
    try (ServletOutputStream out = response.getOutputStream()) {
      StreamResult result = new StreamResult(out);
      // Status and content type are set before the transform starts writing; on a transform error
      // the callback only changes the status to 500.
      response.setStatus(200);
      response.setContentType("application/wsdl+xml");
      // getRequestURL excludes the query string, so the stylesheet receives the plain endpoint
      // address as RequestUri.
      String requestUri = request.getRequestURL().toString();
      makeWsdl(result, requestUri, e -> response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR));
    }
  }

  /**
   * Runs the bundled makeWsdl.xsl through Saxon over a JAXB view of the service node, so the WSDL
   * is derived entirely from the configuration. Failures are passed to onError instead of being
   * thrown, and the caller decides how to report them.
   */
  private void makeWsdl(Result result, String requestUri, Consumer<Exception> onError) {
    try (
            InputStream mappingStream = getClass().getResourceAsStream("/httpstarter/makeWsdl.xsl");) {
      Source transformation = new StreamSource(mappingStream);
      Transformer transformer = new TransformerFactoryImpl().newTransformer(transformation);
      SAXSource source = new JAXBSource(jaxb(), node);
      transformer.setParameter("RequestUri", requestUri);
      transformer.transform(source, result);
    } catch (IOException | TransformerException | JAXBException e) {
      onError.accept(e);
    }
  }

  /**
   * A new JAXBContext is built on every call, so each generated WSDL pays that setup cost.
   */
  private JAXBContext jaxb() throws JAXBException {
    return JAXBContext.newInstance(SoapService.class);
  }

  private void executeOperation(HttpServletRequest request, HttpServletResponse response, List<PathPart> pathParts) throws IOException, SoapException, DoesNotMatchException, MethodNotAllowedException, RequestTooBigException {
    Optional<SoapOperation> operation = findOperationName(request);

    if (operation.isPresent()) {
      Operation op = operation.get();
      // Operations always run with realm "none"; only the WSDL process path uses a different
      // realm.
      String realm = "none";
      ProcessViaHttpExecutor executor = new ProcessViaHttpExecutor(httpStarter);

      executor.
              executeProcess(
                      request,
                      response,
                      op.getProcess(),
                      pathParts,
                      determineInputHandler(op.getInputHandler().getType()),
                      determineOutputHandler(op.getOutputHanlder().getType()),
                      realm,
                      Boolean.TRUE.equals(op.getPlaceholdersEnabled())
              );
    } else {
      // No matching operation means the POST is rejected with every configured operation name
      // listed, including names that findOperation skipped for having no process.
      throw new MethodNotAllowedException(request, node.getOperations().stream().map(Operation::getName).collect(Collectors.toList()));
    }
  }

  /**
   * @return Operation name, whose input message it is in the request.
   */
  private Optional<SoapOperation> findOperationName(HttpServletRequest request) throws IOException, SoapException {
    List<ByteString> bodyLines;
    try (ServletInputStream requestStream = request.getInputStream()) {
      // The whole request body is read into lines with the strict MIME parser before any header is
      // looked at; the body is then split into MIME parts using the request headers.
      bodyLines = MimeParser.STRICT.makeLines(requestStream);
    }
    List<Header> headers = readHeaders(request);
    requestBody = MimeParser.STRICT.parseBody(headers, bodyLines);

    LeafPart startPart = Xop.getStartPart(requestBody);
    if (startPart == null) {
      // SOAP 1.1 is used for this fault because no envelope has been read yet to tell the version.
      throw SoapVersion.SOAP11.makeClientFaultException("Start part of XOP package (MTOM) could not be found");
    }
    Document input;
    try (InputStream is = startPart.getBody().toInputStream()) {
      input = DOM4jUtils.readDocument(is);
    } catch (DocumentException e) {
      // The fault text is built for the client and also logged at info level together with the
      // caller address.
      String message = makeInvalidInputMessage(e, startPart.getBody(), requestBody);
      String caller = "Caller: " + request.getRemoteAddr() + "\n";
      LOGGER.info("{}{}", caller, message);
      throw SoapVersion.SOAP11.makeClientFaultException(message);
    }
    Element root = input.getRootElement();

    // The version is taken from the root before its name is checked; if the service configures
    // neither SOAP 1.1 nor 1.2, the accepted set is empty and every request is rejected.
    foundVersion = SoapVersion.of(root);
    Set<SoapVersion> acceptedVersions = new HashSet<>();
    if (node.getSoapVersion().getSoap11() != null) {
      acceptedVersions.add(SoapVersion.SOAP11);
    }
    if (node.getSoapVersion().getSoap12() != null) {
      acceptedVersions.add(SoapVersion.SOAP12);
    }
    if (!acceptedVersions.contains(foundVersion)) {
      throw new SoapVersionMismatchException(acceptedVersions);
    }
    // A root that is not named Envelope is reported as a version mismatch, the same way as an
    // unknown namespace.
    if (!"Envelope".equals(root.getName())) {//test root element
      throw new SoapVersionMismatchException(acceptedVersions);
    }
    Element body = root.element("Body");
    if (body == null) {
      throw foundVersion.makeClientFaultException("Body element does not exist");
    }
    String bodyNamespace = body.getNamespaceURI();
    // Body must share the envelope namespace; a Body from another namespace is a client fault in
    // the detected version.
    if (!root.getNamespaceURI().equals(bodyNamespace)) {
      throw foundVersion.makeClientFaultException("Body element is not from the same namespace as the envelope: " + bodyNamespace);
    }
    List<Element> bodyContent = body.elements();
    if (bodyContent == null || bodyContent.isEmpty()) {
      throw foundVersion.makeClientFaultException("No soap operation in body.");
    }
    // Only the first child of Body selects the operation; any further children play no part in
    // matching.
    Element operationDefiningElement = bodyContent.get(0);

    SpacedName operationName = new SpacedName(operationDefiningElement);
    return findOperation(operationName);
  }

  /**
   * Each value of a multi-valued header becomes its own Header entry, in the order the servlet
   * container returns them.
   */
  private List<Header> readHeaders(HttpServletRequest request) {
    List<Header> headers = new ArrayList<>();
    Enumeration<String> headerNames = request.getHeaderNames();
    while (headerNames.hasMoreElements()) {
      String name = headerNames.nextElement();
      Enumeration<String> values = request.getHeaders(name);
      while (values.hasMoreElements()) {
        String value = values.nextElement();
        headers.add(Header.from(name, value));
      }
    }
    return headers;
  }

  /**
   * Builds the client fault text for unparsable XML. Every part taken from the request goes
   * through filterToValidXmlString, since the text ends up inside an XML fault.
   */
  private String makeInvalidInputMessage(DocumentException e, ByteString content, MimePart requestBody) {
    StringBuilder message = new StringBuilder();
    message.append("Input is not a valid XML.");
    // The content type comes from the first ContentTypeHeader of the parsed MIME body, not
    // straight from the servlet request.
    Optional<String> ct = requestBody.getHeaders().stream().filter(ContentTypeHeader.class::isInstance).findFirst().map(Header::getValue);
    if (ct.isPresent()) {
      message.append("\n\nThe request has a content-type header with a value of: ");
      message.append(XML10Support.filterToValidXmlString(ct.get()));
    } else {
      message.append("\n\nThere is no content-type header in the request");
    }

    String detailMessage = e.getMessage();
    if (detailMessage != null && !detailMessage.trim().isEmpty()) {
      message.append("\n\nThe message of the parsing exception is\n    ");
      message.append(XML10Support.filterToValidXmlString(detailMessage));
    }
    if (content.length() == 0) {
      message.append("\n\nThere is no content provided");
    } else {
      // The dump is capped at 64 bytes; for a 100-byte body the text reads "The first 64 bytes (of
      // 100)" followed by 8 rows of 8 bytes.
      ByteString contentStart = content.substringSafe(0, 64);
      message.append("\n\nThe first ");
      message.append(contentStart.length());
      message.append(" bytes (of ");
      message.append(content.length());
      message.append(") of the provided content are:");
      addDump(message, contentStart, 8);
    }
    return message.toString();
  }

  /**
   * Writes one line per row: rowSize hex columns, each two digits plus a space, then "| " and the
   * row as text. A short last row is padded with three spaces per missing byte so the text column
   * stays aligned; for example, the row 61 62 0a with rowSize 8 gives "61 62 0a " plus 5 blanks,
   * then "| ab ".
   */
  private void addDump(StringBuilder target, ByteString toDump, int rowSize) {
    ByteString[] rows = toDump.splitEvery(rowSize);
    for (ByteString row : rows) {
      target.append("\n");

      for (int i = 0; i < rowSize; i++) {
        if (i < row.length()) {
          byte b = row.byteAt(i);
          addHexByte(target, b);
          target.append(" ");
        } else {
          target.append("   ");
        }
      }
      target.append("| ");
      // ISO-8859-1 maps each byte to exactly one character, so the text column has the same width
      // as the row.
      String rowAsText = row.toString(StandardCharsets.ISO_8859_1);
      // Line breaks are replaced with spaces so that each row stays on a single line of the
      // message.
      rowAsText = rowAsText.replace('\n', ' ');
      rowAsText = rowAsText.replace('\r', ' ');
      target.append(XML10Support.filterToValidXmlString(rowAsText));
    }
  }

  private void addHexByte(StringBuilder target, byte b) {
    // Byte.toUnsignedInt maps negative bytes to 128..255, so -1 becomes 255 and is printed as ff.
    int v = Byte.toUnsignedInt(b);

    //dirty toHexString
    v += 0x100;
    String hex = Integer.toHexString(v);
    hex = hex.substring(1);
    target.append(hex);
  }

  /**
   * Returns the first configured operation whose resolved name equals the body element name and
   * which has a non-empty process. A match without a process is logged and the search goes on, so
   * a later entry with the same name can still match. The namespace context is rebuilt from the
   * configuration on every call.
   */
  private Optional<SoapOperation> findOperation(SpacedName operationName) {
    NamespaceContext namespaces = makeNamespaceContext(node.getNamespaces());

    List<SoapOperation> opElements = node.getOperations();
    WsdlType wsdlMode = node.getWsdl().getMode();

    for (SoapOperation opElement : opElements) {
      String name = opElement.getName();

      if (name == null) {
        LOGGER.warn("operation without a name found, operation will be ignored");
        continue;
      }

      SpacedName opName = determineOperationNameByMode(namespaces, wsdlMode, opElement, name);
      // A null opName from an unresolvable DOCUMENT operation never equals the non-null name from
      // the request, so such operations never match.
      if (Objects.equals(opName, operationName)) {
        if (!Strings.isNullOrEmpty(opElement.getProcess())) {
          return Optional.of(opElement);
        } else {
          LOGGER.warn("operation {} is missing a process. Ignoring entry.", opName);
        }
      }

    }
    return Optional.empty();
  }

  /**
   * Works out the element name a request must carry for this operation. In RPC, EXTERNAL, PROCESS
   * and NONE modes, the operation name itself is resolved as a prefixed name. In DOCUMENT mode
   * only the first input part counts: its element is preferred, then its part name; if both are
   * missing, null is returned after an error is logged.
   */
  private SpacedName determineOperationNameByMode(NamespaceContext namespaces, WsdlType wsdlMode, SoapOperation opElement, String name) {
    SpacedName opName = null;
    switch (wsdlMode) {
      case RPC:
      case EXTERNAL:
      case PROCESS:
      case NONE: //operation element is the qname of the tag
        opName = namespaces.resolveName(name);
        break;
      case DOCUMENT: //operation element is the qname of the part of the input
        String nameCandiate = null;
        if (opElement.getInput() != null) {
          Optional<Part> onlyFirstIsRelevantForName = opElement.getInput().getParts().stream().findFirst();
          Optional<String> partName = onlyFirstIsRelevantForName.map(Part::getElement);
          if (partName.isPresent()) {
            nameCandiate = partName.get();
          } else {
            nameCandiate = onlyFirstIsRelevantForName.map(Part::getName).orElse(null);
          }
        }

        if (!Strings.isNullOrEmpty(nameCandiate)) {
          opName = namespaces.resolveName(nameCandiate);
        } else {
          LOGGER.error("operation name could not be resolved in namespace context, operation will be ignored: {}", name);
          return opName;
        }
        break;
      default:
        // Any mode added to WsdlType but not listed here fails loudly instead of matching nothing.
        throw new IllegalStateException("unhandled wsdlMode encountered: " + wsdlMode);
    }
    return opName;
  }

  private NamespaceContext makeNamespaceContext(List<Namespace> declaredNamespaces) {
    NamespaceContext context = new NamespaceContext();
    for (Namespace e : declaredNamespaces) {
      // Null prefix, namespace and schema location values become empty strings and are trimmed
      // before mapping, so the context never receives null.
      String prefix = Strings.nullToEmpty(e.getPrefix()).trim();
      String namespace = Strings.nullToEmpty(e.getNamespace()).trim();
      String schemaLocation = Strings.nullToEmpty(e.getSchemaLocation()).trim();
      context.addMapping(prefix, namespace, schemaLocation);
    }
    return context;
  }

  /**
   * Only four output types are mapped; the validated variants exist only on the input side, and
   * any other type throws DoesNotMatchException.
   */
  private OutputHandler determineOutputHandler(InputOutputType type) throws DoesNotMatchException {

    switch (type) {
      case HTTP_CONTENT:
        return HttpContent::outputHandler;

      case HTTP_METAXML:
        return HttpMetaXml::outputHandler;

      case SOAP_CONTENT:
        return SoapOutputHandler::content;

      case SOAP_ENVELOPE:
        return SoapOutputHandler::envelope;

      default:
        throw new DoesNotMatchException("output handler " + type + " is not supported by rest operations.");
    }
  }

  /**
   * Maps all six content and envelope input types, including the two validated SOAP variants; any
   * other type throws DoesNotMatchException.
   */
  private InputHandler determineInputHandler(InputOutputType type) throws DoesNotMatchException {
    switch (type) {
      case HTTP_CONTENT:
        return HttpContent::inputHandler;

      case HTTP_METAXML:
        return HttpMetaXml::inputHandler;

      case SOAP_CONTENT:
        return SoapInputHandler::content;

      case SOAP_ENVELOPE:
        return SoapInputHandler::envelope;

      case SOAP_ENVELOPE_VALIDATED:
        return SoapInputHandler::envelopeWithValidation;

      case SOAP_CONTENT_VALIDATED:
        return SoapInputHandler::contentWithValidation;

      default:
        throw new DoesNotMatchException("output handler " + type + " is not supported by rest operations.");
    }

  }

  /**
   * @return the soapVersion
   */
  public SoapVersion getFoundVersion() {
    // Null until a POST envelope has been parsed on this instance; it can also hold a version that
    // was then rejected.
    return foundVersion;
  }

  public MimePart getRequestBody() {
    // Null until a POST body has been read; it is set even when the XML inside it later fails to
    // parse.
    return requestBody;
  }

  public SoapService getNode() {
    // The SOAP service configuration this executor was created with.
    return node;
  }
}
