package de.lanritro.integration.adapter.xop;

import de.lanritro.integration.adapter.mimemultipart.ByteString;
import de.lanritro.integration.adapter.mimemultipart.ContentIdHeader;
import de.lanritro.integration.adapter.mimemultipart.ContentTypeHeader;
import de.lanritro.integration.adapter.mimemultipart.Header;
import de.lanritro.integration.adapter.mimemultipart.LeafPart;
import de.lanritro.integration.adapter.mimemultipart.MimePart;
import de.lanritro.integration.adapter.mimemultipart.MimePartType;
import de.lanritro.integration.adapter.mimemultipart.MultiPart;
import de.lanritro.integration.adapter.mimemultipart.XomUtils;
import de.lanritro.x4.plugins.httpstarter.service.execute.soap.SoapVersion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Node;
import nu.xom.Nodes;
import nu.xom.ParsingException;
import nu.xom.Text;
import nu.xom.XPathContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Xop {

	private static final Logger LOGGER = LoggerFactory.getLogger(Xop.class);

	/**
	 * Maximum value for overhead created by the multipart envelope.
	 */
	private static final long OVERHEAD_FOR_MULTIPART = 426;

	/**
	 * Resolves a XOP document given as a MimePart. A XOP package can be a
	 * LeafPart or a MultiPart. If given a LeafPart, no includes are resolved and
	 * the Document built from that part is returned. If given a MultiPart, the
	 * Document is built from the start part and all xop:Include tags are resolved
	 * using the other parts of the MultiPart.
	 *
	 * @param xopPackage MimePart to be resolved.
	 * @return resolved document, or null if the start part could not be parsed
	 * @throws UnresolvedReferencesException if xop:Include elements remain
	 * unresolved
	 */
	public static Document resolve(MimePart xopPackage) throws UnresolvedReferencesException {
		try {
			LeafPart startPart = getStartPart(xopPackage);
			if (startPart == null) {
				return null;
			}
			Document doc = XomUtils.readDocument(startPart.getBody().toInputStream());
			Collection<Element> unresolved;
			// Only a multipart can supply attachment bodies. For a single part, every xop:Include
			// found is reported as unresolved.
			if (xopPackage instanceof MultiPart) {
				MultiPart multi = (MultiPart) xopPackage;
				Map<String, String> lookup = makeMapCidToBase64String(multi);
				unresolved = replaceXopIncludes(doc.getRootElement(), lookup::get);
			} else {
				unresolved = findXopIncludeElements(doc.getRootElement());
			}
			if (!unresolved.isEmpty()) {
				// Includes without a usable cid contribute null to the set.
				Set<String> refs = unresolved.stream()
						.map(Xop::getCidFromXopInclude)
						.map(o -> o.orElse(null))
						.collect(Collectors.toSet());
				throw new UnresolvedReferencesException(refs);
			}
			return doc;
		} catch (ParsingException | IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static Map<String, String> makeMapCidToBase64String(MultiPart multi) {
		return multi.getChildren().stream()
				.filter(LeafPart.class::isInstance)
				.map(LeafPart.class::cast)
				.collect(Collectors.toMap(Xop::getContentId, Xop::bodyAsBase64, Xop::first));
	}

	private static String getContentId(LeafPart part) {
		return part.getHeaders().stream()
				.filter(ContentIdHeader.class::isInstance)
				.map(ContentIdHeader.class::cast)
				.findFirst()
				.map(ContentIdHeader::getId)
				.orElse(null);
	}

	/**
	 * Merge function for toMap that keeps the value already present and discards the later
	 * duplicate.
	 */
	private static <V> V first(V a, V b) {
		return a;
	}

	/**
	 * Fetches the body of a part, converting it to Base64.
	 *
	 * @param part the part, can be null
	 * @return base64 representation of the body or an empty string if the part is
	 * null.
	 */
	public static String bodyAsBase64(LeafPart part) {
		return Optional.ofNullable(part)
				.map(LeafPart::getBody)
				.map(ByteString::toBase64String)
				.orElse("");
	}

	/**
	 * Resolves all xop:Include elements to other parts of the same MultiPart
	 * replacing the Include element with a Text node. Returns a Set with
	 * Xop Include elements that could not be replaced with a Text node.
	 *
	 * @param root              root element
	 * @param contentIdToBase64 converter function
	 * @return set of not replaced Include elements
	 */
	public static Set<Element> replaceXopIncludes(Element root, Function<String, String> contentIdToBase64) {
		Set<Element> unresolved = new HashSet<>();
		findXopIncludeElements(root).stream()
				.map(Element.class::cast)
				.forEach((Element includeElement) -> {
					// A missing or non-cid href, an unparsable URI, or a cid absent from the
					// lookup (the lookup returns null, which Optional.map turns into empty) all
					// leave the element unresolved.
					Optional<Text> replacement = getCidFromXopInclude(includeElement)
							.map(contentIdToBase64)
							.map(Text::new);
					if (replacement.isPresent()) {
						Element parent = (Element) includeElement.getParent();
						parent.replaceChild(includeElement, replacement.get());
					} else {
						unresolved.add(includeElement);
					}
				});
		return unresolved;
	}

	private static Optional<String> getCidFromXopInclude(Element includeElement) {
		// The href attribute is read without a namespace. The scheme check is case-insensitive,
		// and a relative URI has a null scheme and is rejected.
		return Optional.ofNullable(includeElement)
				.map(e -> e.getAttributeValue("href"))
				.map(Xop::makeUri)
				.filter(u -> "cid".equalsIgnoreCase(u.getScheme()))
				.map(URI::getSchemeSpecificPart);
	}

	private static URI makeUri(String value) {
		try {
			return new URI(value);
		} catch (URISyntaxException e) {
			// Returns null so that Optional.map in getCidFromXopInclude turns a malformed href
			// into an unresolved include instead of an exception.
			LOGGER.warn("Unable to parse XOP-Reference: " + value, e);
			return null;
		}
	}

	/**
	 * Finds all xop:Include elements in the children of the given Element.
	 *
	 * @param base Element to be searched
	 * @return List with results, List might be empty, but never null.
	 */
	public static List<Element> findXopIncludeElements(Element base) {
		XPathContext context = new XPathContext();
		context.addNamespace("xop", "http://www.w3.org/2004/08/xop/include");
		Nodes nodes = base.query(".//xop:Include", context);
		List<Element> result = new ArrayList<>(nodes.size());
		for (int i = 0; i < nodes.size(); i++) {
			result.add((Element) nodes.get(i));
		}
		return result;
	}

	/**
	 * Build a XOP package from a document. The package contains a start part with
	 * the transformed document and all candidates that provide a good enough saving
	 * on their own and that reduce the package size in total at least by the given
	 * amount of characters.
	 * <p>
	 * The Content-Transfer-Encoding header is set to binary.
	 *
	 * @param doc              document
	 * @param mediaType        fallback media type
	 * @param minPartSavings   minimum savings per part
	 * @param minTotalSavings  minimum total savings
	 * @return the XOP-package
	 */
	public static MimePart makeXopPackage(Document doc, String mediaType, long minPartSavings, long minTotalSavings) {
		// The start part's Content-ID is taken first, so it always gets prefix 0 and the candidate
		// parts get 1 to n, the numbers charsForDigitsFromOneToN counts.
		final AtomicInteger index = new AtomicInteger(0);
		Element root = doc.getRootElement();
		String startMimeType = getMimeTypeForNamespace(root, mediaType);
		String startContentId = makeContentId(index);
		// Normalizes candidate content in the document itself, so the start part reflects the
		// normalized text even when no parts are split off.
		List<Candidate> candidates = cleanupXml(root);

		// Removes candidates below minPartSavings from the list as a side effect, so only the
		// remaining ones are transformed below.
		long savings = calculatesSavings(candidates, startMimeType, minPartSavings);
		List<LeafPart> parts = new ArrayList<>();
		if (savings >= minTotalSavings) {
			// transformCandidates returns a fresh ArrayList, so parts stays mutable on both
			// branches and the start part can be inserted at index 0.
			parts = transformCandidates(candidates, index);
		}

		// The start part is serialized only after the candidates are transformed, so it captures
		// the document as the transformation left it. Putting it first also matches getStartPart's
		// fallback to the first child.
		parts.add(0, makeStartPart(doc, startMimeType, startContentId));

		List<Header> headers = makeRootHeaders(startMimeType, startContentId);
		MimePart rootPackage = new MultiPart(headers, ByteString.EMPTY, parts, ByteString.EMPTY);
		rootPackage = de.lanritro.integration.adapter.mimemultipart.Adapter.fixUpBoundaries(rootPackage);
		return rootPackage;
	}

	/**
	 * Produces a single LeafPart for the document. The original media type is
	 * transformed into a soap media type with the correct charset if necessary.
	 * Also, the Content-Transfer-Encoding header is set to binary.
	 *
	 * @param doc       document
	 * @param mediaType fallback media type
	 * @return LeafPart for a the cleand up document
	 */
	public static LeafPart makeCleanLeafpart(Document doc, String mediaType) {
		Element root = doc.getRootElement();
		String soapCorrectedMimeType = getMimeTypeForNamespace(root, mediaType);

		cleanupXml(root);

		List<Header> headers = new ArrayList<>();
		List<Entry<String, String>> parameters = new ArrayList<>();

		parameters.add(makeParam("charset", "UTF-8"));
		headers.add(ContentTypeHeader.of(soapCorrectedMimeType, parameters));
		headers.add(Header.from("content-transfer-encoding", "binary"));

		return makeLeafPartForXml(doc, headers);
	}

	/**
	 * Takes an Element, finds all XOP candidates in it and replaces the content
	 * with the normalized version provided in the processing instruction. Prepares
	 * it for either transforming the candidates into all kinds of MultiParts or
	 * to transform all candidates into a single part.
	 *
	 * @param root element to be searched for candidates
	 * @return the prepared candidates
	 */
	public static List<Candidate> cleanupXml(Element root) {
		List<Candidate> candidates = findXopCandidates(root);
		prepareCandidates(candidates);
		return candidates;
	}

	private static String makeContentId(final AtomicInteger index) {
		int prefix = index.getAndIncrement();
		// Example: index 0 yields "0@" followed by a random UUID. The counter is advanced on every
		// call.
		return Integer.toString(prefix) + "@" + UUID.randomUUID().toString();
	}

	private static List<Candidate> findXopCandidates(Element root) {
		List<Candidate> result = new ArrayList<>();
		// The leading "//" searches the whole document of root, not just its subtree. It selects
		// elements that have a child processing instruction named "xop-candidate".
		Nodes candidates = root.query("//*[processing-instruction(\"xop-candidate\")]");
		for (int i = 0; i < candidates.size(); i++) {
			Node node = candidates.get(i);
			if (!(node instanceof Element)) {
				throw new AssertionError("The query can only result in Element objects");
			}
			Element element = (Element) node;
			result.add(new Candidate(element));
		}
		return result;
	}

	private static void prepareCandidates(List<Candidate> candidates) {
		candidates.forEach(Candidate::normalizeContent);
	}

	/**
	 * Calculates the savings that result from the candidate transformation. If the
	 * individual part savings are below the minPartSavings threshold, the candidate
	 * is removed from the list.
	 *
	 * @param candidates   prepared candidates
	 * @param startMimeType mime type of the start part
	 * @param minPartSavings threshold for individual part savings
	 * @return total savings minus the multipart overhead
	 */
	private static long calculatesSavings(List<Candidate> candidates, String startMimeType, long minPartSavings) {
		long totalSavings = 0;
		List<Candidate> insufficientSavings = new ArrayList<>(candidates.size());
		for (Candidate candidate : candidates) {
			int partSavings = candidate.calculateSavings();
			if (partSavings >= minPartSavings) {
				totalSavings += partSavings;
			} else {
				insufficientSavings.add(candidate);
			}
		}
		// Mutates the caller's list; the result may be negative when the savings do not cover the
		// overhead.
		candidates.removeAll(insufficientSavings);
		int partCount = candidates.size();
		// Two candidates saving 500 each with start type "text/xml": 1000 - 426 - 2 * 2 - 8 = 562.
		int charsForDigits = charsForDigitsFromOneToN(partCount);
		charsForDigits *= 2;
		return totalSavings - OVERHEAD_FOR_MULTIPART - charsForDigits - startMimeType.length();
	}

	private static List<LeafPart> transformCandidates(List<Candidate> candidates, final AtomicInteger index) {
		List<LeafPart> attachments = new ArrayList<>();

		for (Candidate candidate : candidates) {
			attachments.add(candidate.transform(makeContentId(index)));
		}

		return attachments;
	}

	private static LeafPart makeStartPart(Document doc, String mediaType, String contentId) {
		List<Header> headers = makeStartPartHeaders(contentId, mediaType);

		return makeLeafPartForXml(doc, headers);
	}

	/**
	 * Serializes the document to a LeafPart with given headers.
	 *
	 * @param doc     document
	 * @param headers headers
	 * @return LeafPart
	 * @throws AssertionError if writing to the in-memory stream fails
	 */
	private static LeafPart makeLeafPartForXml(Document doc, List<Header> headers) throws AssertionError {
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
			XomUtils.writeDocument(doc, baos);
			ByteString content = new ByteString(baos);
			return new LeafPart(headers, content);
		} catch (IOException e) {
			throw new AssertionError("ByteArrayOutputStream does not throw IOExceptions");
		}
	}

	private static List<Header> makeStartPartHeaders(String contentId, String mediaType) {
		List<Header> headers = new ArrayList<>();
		List<Entry<String, String>> parameters = new ArrayList<>();
		parameters.add(makeParam("charset", "UTF-8"));
		parameters.add(makeParam("type", mediaType));
		headers.add(ContentTypeHeader.of("application/xop+xml", parameters));
		headers.add(Header.from("content-transfer-encoding", "binary"));
		headers.add(Header.from("content-id", "<" + contentId + ">"));
		return headers;
	}

	private static Entry<String, String> makeParam(String name, String value) {
		return new AbstractMap.SimpleImmutableEntry<>(name, value);
	}

	/**
	 * Resolution order: a leaf is its own start part. A multipart without a Content-Type header or
	 * without a "start" parameter falls back to its first child, and returns null if that child is
	 * not a leaf.
	 */
	public static LeafPart getStartPart(MimePart rootPart) {
		if (rootPart.getPartType() == MimePartType.LEAFPART) {
			return (LeafPart) rootPart;
		}
		Optional<ContentTypeHeader> cth = getContentTypeHeader(rootPart);
		MultiPart multi = (MultiPart) rootPart;
		if (!cth.isPresent()) {
			return getFirstChildPartIfLeafPart(multi);
		}
		Optional<String> startId = getParameter("start", cth);
		if (!startId.isPresent()) {
			return getFirstChildPartIfLeafPart(multi);
		}
		// The start parameter is compared with the raw Content-ID header value, angle brackets
		// included, as makeRootHeaders writes it. Returns null when no leaf child matches.
		return multi.getChildren().stream()
				.flatMap(streamInstanceOf(LeafPart.class))
				.filter(partWithContentId(startId.get()))
				.findFirst()
				.orElse(null);
	}

	private static List<Header> makeRootHeaders(String startMimeType, String startContentId) {
		List<Header> headers = new ArrayList<>();
		List<Entry<String, String>> parameters = new ArrayList<>();
		parameters.add(makeParam("type", "application/xop+xml"));
		parameters.add(makeParam("start", "<" + startContentId + ">"));
		parameters.add(makeParam("start-info", startMimeType));
		headers.add(ContentTypeHeader.of("multipart/related", parameters));
		headers.add(Header.from("content-transfer-encoding", "binary"));
		return headers;
	}

	/**
	 * Transforms the media type into a SOAP compliant one if the given root
	 * element uses a SOAP version namespace
	 *
	 * @param root             root element of the document
	 * @param defaultMediaType media type used if no SOAP namespace matches,
	 *                         "text/xml" if blank
	 * @return the resulting media type
	 */
	public static String getMimeTypeForNamespace(Element root, String defaultMediaType) {
		// A null or blank default falls back to "text/xml". If several SoapVersion entries share
		// the root namespace, the last one wins.
		String result = defaultMediaType;
		if (result == null || result.trim().isEmpty()) {
			result = "text/xml";
		}
		String namespace = root.getNamespaceURI();
		for (SoapVersion soap : SoapVersion.values()) {
			if (soap.getNamespaceUrl().equals(namespace)) {
				result = soap.getContentType();
			}
		}
		return result;
	}

	private static int charsForDigitsFromOneToN(int n) {
		// Counts the digits needed to write 1 to n. Each case deliberately falls through, taking
		// out one shorter digit length at a time. For n = 12: 12 * 2 = 24, minus 9 gives 15, which
		// is 9 one-digit plus 3 two-digit numbers. n = 0 yields 1.
		int digitsInN = digitsIn(n);
		int charsForDigits = Math.max(n * digitsInN, 1);
		switch (digitsInN) {
		case 10:
			charsForDigits -= 999999999;
		case 9:
			charsForDigits -= 99999999;
		case 8:
			charsForDigits -= 9999999;
		case 7:
			charsForDigits -= 999999;
		case 6:
			charsForDigits -= 99999;
		case 5:
			charsForDigits -= 9999;
		case 4:
			charsForDigits -= 999;
		case 3:
			charsForDigits -= 99;
		case 2:
			charsForDigits -= 9;
		}
		return charsForDigits;
	}

	private static int digitsIn(int n) {
		return Integer.toString(n).length();
	}

	private static Optional<ContentTypeHeader> getContentTypeHeader(MimePart part) {
		return part.getHeaders().stream()
				.flatMap(streamInstanceOf(ContentTypeHeader.class))
				.findFirst();
	}

	private static Predicate<MimePart> partWithContentId(String id) {
		// Matches any Content-ID header on the part, not just the first.
		return part -> Optional.of(part)
				.map(MimePart::getHeaders)
				.map(Collection::stream)
				.orElse(Stream.empty())
				.flatMap(streamInstanceOf(ContentIdHeader.class))
				.map(Header::getValue)
				.filter(id::equals)
				.findAny()
				.isPresent();
	}

	private static Optional<String> getParameter(String name, Optional<ContentTypeHeader> cth) {
		return cth
				.map(ContentTypeHeader::getParameters)
				.map(Collection::stream)
				.orElse(Stream.empty())
				.filter(entry -> name.equals(entry.getKey()))
				.findFirst()
				.map(Map.Entry::getValue);
	}

	private static LeafPart getFirstChildPartIfLeafPart(MultiPart multi) {
		return multi.getChildren().stream()
				.findFirst()
				.flatMap(optionalInstanceOf(LeafPart.class))
				.orElse(null);
	}

	private static <V, T> Function<V, Optional<T>> optionalInstanceOf(Class<? extends T> type) {
		return (V obj) -> {
			if (type.isInstance(obj)) {
				return Optional.of(type.cast(obj));
			}
			return Optional.empty();
		};
	}

	private static <V, T> Function<V, Stream<T>> streamInstanceOf(Class<? extends T> type) {
		return (V obj) -> {
			if (type.isInstance(obj)) {
				return Stream.of(type.cast(obj));
			}
			return Stream.empty();
		};
	}
}
