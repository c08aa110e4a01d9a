/*
 * Converts between plain XML and an XML description of a MIME package, whose Part and Multipart
 * elements carry Header children (Name, Type, Parameter) and base64 Content. MakeMultipart,
 * MakeSimplepart and CleanupXml parse the input and hand the work to Xop, and MakeMultipart also
 * passes in the configured savings thresholds. UnpackMultipart checks the package itself, picks
 * the start part, decodes it and resolves its xop:include elements from the other parts. Each
 * result is serialized by one of the two makeOutput methods, which set the output MIME type.
 * Status comes from init and is written by the multipart operations.
 */
package de.lanritro.integration.adapter.xop;

import de.lanritro.integration.adapter.annotations.AdapterDescription;
import de.lanritro.integration.adapter.annotations.AdapterOperation;
import de.lanritro.integration.adapter.annotations.AdapterParameter;
import de.lanritro.integration.adapter.annotations.AdapterParameterIdOverride;
import de.lanritro.integration.adapter.annotations.ConverterIcon;
import de.lanritro.integration.adapter.core.AdapterException;
import de.lanritro.integration.adapter.core.AdapterParameterDataType;
import de.lanritro.integration.adapter.core.Status;
import de.lanritro.integration.adapter.mimemultipart.ByteString;
import de.lanritro.integration.adapter.mimemultipart.LeafPart;
import de.lanritro.integration.adapter.mimemultipart.MimePart;
import de.lanritro.integration.adapter.mimemultipart.MultiPart;
import de.lanritro.integration.adapter.mimemultipart.XmlIo;
import de.lanritro.integration.adapter.mimemultipart.XomUtils;
import de.lanritro.integration.server.license.Reaction;
import de.lanritro.integration.server.license.RequiresLicense;
import de.lanritro.integration.util.x4documents.X4Document;
import de.lanritro.integration.util.x4documents.X4DocumentFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.Node;
import nu.xom.Nodes;
import nu.xom.ParsingException;
import nu.xom.ValidityException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An <b>X</b>ML-<b>o</b>ptimization <b>P</b>ackage (XOP) adapter.
 */
@RequiresLicense(violationReaction = Reaction.Log)
@AdapterDescription(
	displayName = "XOP (MTOM)"
	, category = "Web Services"
	, description = "Handles XOP (MTOM)"
	, configurationBeanClass = Adapter.Configuration.class
	, version = "1.0.0"
)
@ConverterIcon()
public class Adapter
implements de.lanritro.integration.adapter.core.Adapter {
	/**
	 * Used only by the error paths of doUnpackMultipart.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(Adapter.class);

	/**
	 * Its two thresholds are read only by doMakeMultipart; the host reaches it through
	 * getConfigurationBean.
	 */
	private final Configuration config = new Configuration();

	/**
	 * Set by init and written only by doMakeMultipart and doUnpackMultipart, so init must run
	 * before either.
	 */
	private Status status;


	/**
	 * Converts the message into a XOP multipart message.
	 *
	 * @param input XML to be packaged. May already be multipart.
	 * @return multipart message
	 */
	@AdapterOperation(name="MakeMultipart")
	public X4Document doMakeMultipart(X4Document input)
	throws ValidityException, ParsingException, IOException {
		String mediaType = input.getMimeType();
		Document doc = XomUtils.readDocument(input);

		// Per-part threshold first, then total threshold; the result is either a MultiPart or some
		// other MimePart.
		MimePart rootPackage = Xop.makeXopPackage(
				doc
				, mediaType
				, config.requiredMinimumPartSavings
				, config.requiredMinimumTotalSavings
		);

		// Status is set to 0 only when no attachment came out; otherwise it is left as it was.
		if (rootPackage instanceof MultiPart) {
			MultiPart multi = (MultiPart) rootPackage;
			if (multi.getChildren().size() == 1)
			/* A multipart containing solely the root part means that no
			 * attachments were created. In such a case, the status is
			 * set to '0'.
			 */
			{ status.setStatus(0); }
		} else {
			// If the result is a simplepart, set status to 0 anyway.
			status.setStatus(0);
		}

		// Serializes the package as its XML description, typed text/xml regardless of the input
		// type.
		return makeOutput(rootPackage);
	}


	/**
	 * Converts a multipart XOP package to a simplepart.
	 *
	 * @param input XML to be normalized
	 * @return cleaned XML
	 */
	@AdapterOperation(name = "MakeSimplepart")
	public X4Document doMakeSimplepart(X4Document input)
	throws ValidityException, ParsingException, IOException {
		String mediaType = input.getMimeType();
		Document doc = XomUtils.readDocument(input);

		// Whatever package the input holds comes back as one leaf part.
		LeafPart result = Xop.makeCleanLeafpart(doc, mediaType);
		return makeOutput(result);
	}


	/**
	 * Cleans up the XML using {@link Xop#cleanupXml}.
	 *
	 * @param input XML to be cleaned
	 * @return cleaned XML
	 */
	@AdapterOperation(name = "CleanupXml")
	public X4Document doCleanupXml(X4Document input)
	throws ValidityException, ParsingException, IOException {
		String mediaType = input.getMimeType();
		Document doc = XomUtils.readDocument(input);

		// Changes the parsed tree in place. The output type then comes from
		// Xop.getMimeTypeForNamespace, given the cleaned root and the input media type.
		Xop.cleanupXml(doc.getRootElement());

		return makeOutput(
			doc
			, Xop.getMimeTypeForNamespace(doc.getRootElement(), mediaType)
		);
	}


	/**
	 * Unpacks a multipart XOP package.
	 *
	 * @param input multipart package
	 * @return the root part of the package
	 */
	@AdapterOperation(name = "UnpackMultipart")
	public X4Document doUnpackMultipart(X4Document input)
	throws ValidityException, ParsingException, IOException {
		// The input must be the XML description of a MIME part, with a root of either Part or
		// Multipart.
		Document doc = XomUtils.readDocument(input);
		Element root = doc.getRootElement();

		String rootName = root.getLocalName();
		// Single part: its Content is base64-decoded and returned as raw bytes. The content-type
		// header supplies the media type and charset, and each is null when absent.
		if("Part".equals(rootName)) {
			Optional<Element> cthElement = findContentTypeHeader(root);
			String mediaType = extractMediaType(cthElement).orElse(null);

			// Walks the content-type header's Parameter children, keeps the first whose Name is
			// exactly "charset" (case-sensitive) and takes its Value. A Parameter with Name
			// charset and Value UTF-8 yields "UTF-8"; no such Parameter yields null.
			String encoding =
				cthElement
				.map(toChildElements("Parameter")).map(Adapter::stream).orElse(Stream.empty())
				.map(toFirstChildElement("Name"))
				.filter(Objects::nonNull)
				.filter(e -> {
					String name = e.getValue();
					return "charset".equals(name);
				})
				.map(Node::getParent)
				.filter(Element.class::isInstance).map(Element.class::cast)
				.map(toFirstChildElement("Value"))
				.map(Element::getValue)
				.findFirst()
				.orElse(null);

			// Pick the data from the content element.
			ByteString content = Optional.of(root)
				.map(toFirstChildElement("Content"))
				.map(Element::getValue)
				.map(ByteString::fromBase64)
				.orElse(ByteString.EMPTY);

			// A part without a Content element yields an empty byte array here.
			return X4DocumentFactory.createX4Document(
				content.toBytesArray()
				, encoding
				, mediaType
			);
		} else if ("Multipart".equals(rootName)) {
			// Package: the content-type header must say multipart/related and carry a type
			// parameter of application/xop+xml.
			Optional<Element> cthElement = findContentTypeHeader(root);
			Optional<String> mediaType = extractMediaType(cthElement);
			// The Type is compared ignoring case; a missing header or Type counts as wrong.
			boolean correctMediaType =
				mediaType
				.filter(value -> "multipart/related".equalsIgnoreCase(value))
				.isPresent();

			// Each validation failure in this branch logs, sets the error status and returns the
			// input document unchanged.
			if (!correctMediaType) {
				LOGGER.error(
					"the multipart does not have the mediatype 'multipart/related': "
					+ mediaType.orElse("<none provided>")
				);
				status.setError();
				return input;
			}

			// Maps each Parameter's Name text to its Value text. Collectors.toMap throws when two
			// Parameters share a Name or when a Value child is missing.
			Map<String, String> parameters =
				cthElement
				.map(toChildElements("Parameter"))
				.map(Adapter::stream).orElse(Stream.empty())
				.collect(Collectors.toMap(
					valueOfFirstChildElement("Name")
					, valueOfFirstChildElement("Value")
				));

			// Keys stay case-sensitive in the map, but type and start are looked up ignoring case.
			Optional<String> type =
				parameters.keySet().stream()
				.filter(name -> "type".equalsIgnoreCase(name))
				.map(parameters::get)
				.findFirst();
			Optional<String> startId =
				parameters.keySet().stream()
				.filter(name -> "start".equalsIgnoreCase(name))
				.map(parameters::get)
				.findFirst();

			if (!type.isPresent()) {
				LOGGER.error("the content-type parameter 'type' is missing");
				status.setError();
				return input;
			}
			if (!type.filter(value -> "application/xop+xml".equalsIgnoreCase(value)).isPresent()) {
				LOGGER.error("the content-type parameter has the wrong content: " + type.get());
				status.setError();
				return input;
			}

			// Keys are the full content-id header values with their angle brackets, taken from the
			// first match in each Part child. The XPath compares the header name case-sensitively,
			// and on duplicate ids the earlier part is kept.
			Map<String, Element> indexByContentId =
				makeIndex(root.getChildElements("Part"), "Header[Name='content-id']/Value");
			Optional<Element> startPart;
			if (startId.isPresent()) {
				// The start value is used as the key as is, so it must match the header value
				// exactly, brackets included.
				startPart = startId.map(indexByContentId::get);
				if (!startPart.isPresent()) {
					LOGGER.error("the part identified by the start parameter does not exist: " + startId.get());
					status.setError();
					return input;
				}
			} else {
				// Without a start parameter, the first Part or Multipart child in document order
				// is the start; a Multipart there is rejected.
				Nodes parts = root.query("Part | Multipart");
				startPart =
					stream(parts)
					.filter(Element.class::isInstance).map(Element.class::cast)
					.findFirst();

				if (!startPart.map(Element::getLocalName).filter(value -> "Part".equals(value)).isPresent()) {
					LOGGER.error("no valid start part found.");
					status.setError();
					return input;
				}
			}

			// Now get that part as XOM tree.
			Document startDocument =
				readAsDocumentFromBase64(
					startPart
					.map(toFirstChildElement("Content"))
					.map(Element::getValue)
					.orElse("")
				);

			// Next, make a lookup function for content-ids.
			Map<String, String> lookup = new HashMap<>();

			// Builds the include lookup from every indexed part, the start part too. The first and
			// last characters of the key are dropped, so "<a1>" becomes "a1". The value is the
			// part's base64 Content text, or an empty string.
			for (Map.Entry<String, Element> entry : indexByContentId.entrySet()) {
				String key = entry.getKey();
				key = key.substring(1, key.length() - 1);

				String value =
					Optional.of(entry.getValue())
					.map(valueOfFirstChildElement("Content"))
					.orElse("");

				lookup.put(key, value);
			}

			// Now, replace the xop:include elements.
			Set<Element> unresolved = Xop.replaceXopIncludes(startDocument.getRootElement(), lookup::get);
			// Unresolved includes are not an error; status 0 marks them and the document is still
			// returned.
			if(!unresolved.isEmpty()) {
				status.setStatus(0);
			}

			// At this point, all is done and we can return the resulting document.
			return makeOutput(
					startDocument
					, extractMediaType(findContentTypeHeader(startPart.get())).orElse("text/xml")
			);
		} else {
			LOGGER.error("the provided XML does not have an expected root element ('Part' or 'Multipart'). " + rootName);
			status.setError();
			return input;
		}
	}


	/**
	 * Each part is evaluated against the XPath relative to itself, and the string value of its
	 * first match becomes its key. Parts without a match are left out; for duplicate keys the
	 * first part wins through putIfAbsent.
	 */
	private Map<String, Element> makeIndex(Elements parts, String xpath) {
		Map<String, Element> result = new HashMap<>();
		stream(parts)
		.forEach(p -> {
			stream(p.query(xpath))
			.findFirst()
			.map(Node::getValue)
			.ifPresent(id -> {
				result.putIfAbsent(id, p);
			});
		});
		return result;
	}



	/**
	 * Empty when there is no content-type header or the header has no Type child, because a null
	 * from the mapping function empties the Optional.
	 */
	private Optional<String> extractMediaType(Optional<Element> cthElement) {
		return
			cthElement
			.map(toFirstChildElement("Type"))
			.map(Element::getValue);
	}


	/**
	 * Matches only a Name of exactly lowercase "content-type" and returns the first such Header
	 * child.
	 */
	private Optional<Element> findContentTypeHeader(Element base) {
		// Find the content-type header.
		Elements headers = base.getChildElements("Header");

		Optional<Element> cthElement =
			stream(headers)
			.filter(Adapter::isContentTypeHeader)
			.findFirst();
		return cthElement;
	}


	private static Stream<Element> stream(Elements elements) {
		return ElementSpliterator.stream(elements);
	}


	private static Stream<Node> stream(Nodes nodes) {
		return NodeSpliterator.stream(nodes);
	}


	/**
	 * Returns null when no child has that name, which Optional.map turns into an empty result.
	 */
	private static Function<Element, Element> toFirstChildElement(String name) {
		return e -> e.getFirstChildElement(name);
	}


	private static Function<Element, Elements> toChildElements(String name) {
		return e -> e.getChildElements(name);
	}


	/**
	 * Returns null for a missing child. The null-safe callers accept that, but Collectors.toMap
	 * above rejects a null value.
	 */
	private static Function<Element, String> valueOfFirstChildElement(String name) {
		return e -> {
			Element child = e.getFirstChildElement(name);
			if (child != null) {
				return child.getValue();
			}

			return null;
		};
	}


	private static boolean isContentTypeHeader(Element element) {
		return
			Optional.of(element)
			.map(toFirstChildElement("Name"))
			.map(Element::getValue)
			.filter(value -> "content-type".equals(value))
			.isPresent();
	}


	private Document readAsDocumentFromBase64(String base64)
	throws ParsingException, ValidityException {
		try {
			ByteString bytes = ByteString.fromBase64(base64);
			return XomUtils.readDocument(bytes.toInputStream());
		} catch (IOException e) {
			throw new AssertionError("ByteArrayInputStreams do not throw IOExceptions.", e);
		}
	}


	/**
	 * Builds the XML description of the part, wraps it in a new Document and always types it
	 * text/xml.
	 */
	private X4Document makeOutput(MimePart part) {
		Element mimeElement = XmlIo.makeXmlFor(part);
		Document outputDoc = new Document(mimeElement);
		return makeOutput(outputDoc, "text/xml");
	}


	/**
	 * The type set here replaces whatever type the serialized document had.
	 */
	private X4Document makeOutput(Document doc, String mediaType) {
		X4Document result = XomUtils.writeAsX4Document(doc);
		result.setMimeType(mediaType);
		return result;
	}


	@Override
	public void init(Status statusHolder, long actionId)
	throws AdapterException {
		// Kept for the multipart operations; actionId is not stored.
		this.status = statusHolder;
	}


	@SuppressWarnings("RedundantThrows")
	@Override
	public void cleanup()
	throws AdapterException {}


	@Override
	public Object getConfigurationBean() {
		return config;
	}


	/**
	 * Two integer thresholds, both 0 by default, that doMakeMultipart passes on to
	 * Xop.makeXopPackage.
	 */
	public static class Configuration {
		@AdapterParameterIdOverride("RequiredMinimumTotalSavings")
		@AdapterParameter(
				dataType = AdapterParameterDataType.INTEGER
				, displayName = "requiredMinimumTotalSavings"
				, description = "Minimum savings required over all parts before an XOP package is created."
				, optional = false, defaultValue = "0"
		)
		private int requiredMinimumTotalSavings = 0;

		@AdapterParameterIdOverride("RequiredMinimumPartSavings")
		@AdapterParameter(
				dataType = AdapterParameterDataType.INTEGER
				, displayName = "requiredMinimumPartSavings"
				, description = "Minimum savings required before a part is considered for extraction."
				, optional = false, defaultValue = "0"
		)
		private int requiredMinimumPartSavings = 0;


		public void setRequiredMinimumTotalSavings(int value) {
			requiredMinimumTotalSavings = value;
		}


		public void setRequiredMinimumPartSavings(int value) {
			requiredMinimumPartSavings = value;
		}


		public int getRequiredMinimumTotalSavings() {
			return requiredMinimumTotalSavings;
		}


		public int getRequiredMinimumPartSavings() {
			return requiredMinimumPartSavings;
		}
	}
}
