/*
 * Converts between raw MIME bytes and an XML tree of MIME parts, through public do* operations
 * that each take and return an X4Document. Inbound operations split the input into lines with the
 * configured MimeParser, parse it into a LeafPart or MultiPart and write it out with
 * XmlIo.makeXmlFor. Outbound operations read that XML back with XmlIo.readXml and run
 * fixUpBoundaries, so every multipart carries a boundary that does not clash with its content.
 * They then write headers, CRLF-terminated delimiters and bodies into a ByteArrayOutputStream. The
 * null-input checks report through the Status stored by init, so init has to run before them.
 */
package de.lanritro.integration.adapter.mimemultipart;

import de.lanritro.integration.adapter.core.AdapterException;
import de.lanritro.integration.adapter.core.Status;
import de.lanritro.integration.server.license.Reaction;
import de.lanritro.integration.server.license.RequiresLicense;
import de.lanritro.integration.util.x4documents.X4Document;
import de.lanritro.integration.util.x4documents.X4DocumentFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.StringJoiner;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.ParsingException;
import nu.xom.ValidityException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RequiresLicense(violationReaction = Reaction.Log)
public class Adapter implements de.lanritro.integration.adapter.core.Adapter {

    /**
     * ISO-8859-1 maps each of the 256 byte values to one char and back, so headers, boundaries and
     * lines survive the String/ByteString round trips below unchanged.
     */
    public static final Charset ENCODING = StandardCharsets.ISO_8859_1;

    private static final Logger LOGGER = LoggerFactory.getLogger(Adapter.class);
    private static final ByteString HYPHEN_HYPHEN = new ByteString(ENCODING, "--");
    private static final ByteString CR_LF = new ByteString(new byte[]{'\r', '\n'});

    private final Configuration config = new Configuration();
    private Status status;
    /**
     * Shared by every instance method that parses; Configuration.setFaultTolerant swaps it. The
     * static conflict search always uses STRICT instead.
     */
    private MimeParser mimeParser = MimeParser.STRICT;

    /**
     * Wraps the whole input as one leaf part whose Content-Type comes from the document's mime
     * type, with a charset parameter from its encoding. For example, mime type "text/plain" and
     * encoding "UTF-8" give "text/plain" with charset=UTF-8. Blank values are dropped by
     * nonEmptyStringOf.
     */
    public X4Document doPartFromX4Document(X4Document input) {
        if (input == null) {
            LOGGER.error("Input is null");
            status.setError();
            return null;
        }

        String contentType = input.getMimeType();
        String charset = input.getEncoding();

        List<Map.Entry<String, String>> parameter = new ArrayList<>();
        nonEmptyStringOf(charset).map(s -> new AbstractMap.SimpleImmutableEntry<>("charset", s)).ifPresent(parameter::add);

        List<Header> headers = new ArrayList<>();
        // If ContentTypeHeader.of rejects the value, the part is emitted without any header rather
        // than failing the call.
        try {
            nonEmptyStringOf(contentType).map(s -> ContentTypeHeader.of(s, parameter)).ifPresent(headers::add);
        } catch (IllegalArgumentException iae) {
            // ignore
        }
        LeafPart mime = new LeafPart(headers, new ByteString(input.getAsByteArray()));
        return makeOutput(mime);
    }

    public X4Document doFromBytesWithHeaders(X4Document input) throws IOException {
        if (input == null) {
            LOGGER.error("Input is null");
            status.setError();
            return null;
        }
        // The input is expected to begin with its own header block, which parseHeaderAndBody
        // separates from the body.
        List<ByteString> lines = mimeParser.makeLines(input.getAsInputStream());
        MimePart mime = mimeParser.parseHeaderAndBody(lines);
        return makeOutput(mime);
    }

    /**
     * Emits every parsed line base64-encoded with a 1-based lineNo, flagging lines shaped like
     * boundary delimiters, so line splitting can be inspected.
     */
    public X4Document doDebugInput(X4Document input) throws IOException {
        if (input == null) {
            LOGGER.error("Input is null");
            status.setError();
            return null;
        }
        List<ByteString> lines = mimeParser.makeLines(input.getAsInputStream());
        // Empty input only sets status 0; an empty ByteLines document is still returned.
        if (lines.isEmpty()) {
            status.setStatus(0);
        }
        Element root = new Element("ByteLines");
        Document doc = new Document(root);
        int lineNo = 0;
        for (ByteString line : lines) {
            Element lineElement = new Element("Line");
            lineNo++;
            lineElement.addAttribute(new Attribute("lineNo", Long.toString(lineNo)));
            lineElement.appendChild(line.toBase64String());
            // "start" needs more than 2 bytes beginning with "--"; "end" also needs more than 5
            // bytes ending in "--". So "--abc--" gets "start end", while "----" (4 bytes) gets
            // only "start".
            if (line.length() > 2 && HYPHEN_HYPHEN.equals(line.substring(0, 2))) {
                StringJoiner candidate;
                candidate = new StringJoiner(" ");
                candidate.add("start");
                if (line.length() > 5 && HYPHEN_HYPHEN.equals(line.substring(line.length() - 2))) {
                    candidate.add("end");
                }
                lineElement.addAttribute(new Attribute("boundaryCandidate", candidate.toString()));
            }
            root.appendChild(lineElement);
        }
        return XomUtils.writeAsX4Document(doc);
    }

    /**
     * For input without a header block. If the first line looks like a delimiter, its text after
     * "--" becomes the boundary: "--xyz \t" yields "xyz". Otherwise the lines are parsed as a
     * plain body.
     */
    public X4Document doFromBytesWithBoundaryFromFirstLine(X4Document input) throws IOException {
        if (input == null) {
            LOGGER.error("Input is null");
            status.setError();
            return null;
        }
        List<ByteString> lines = mimeParser.makeLines(input.getAsInputStream());
        if (lines.isEmpty()) {
            LOGGER.warn("Input is empty");
            status.setStatus(0);
            // Empty input is handed back unchanged, with status 0.
            return input;
        }
        // Stays empty: the produced part has no headers, only the boundary taken from the data.
        List<Header> headers = new ArrayList<>(1);
        MimePart mime;
        ByteString firstLine = lines.get(0);
        if (firstLine.length() > 2 && HYPHEN_HYPHEN.equals(firstLine.substring(0, 2))) {
            ByteString boundaryCandidate = firstLine.substring(2);
            boundaryCandidate = trimRight(boundaryCandidate);
            mime = mimeParser.makeMultiPart(headers, lines, boundaryCandidate.toString(ENCODING));
        } else {
            mime = mimeParser.parseBody(headers, lines);
        }
        return makeOutput(mime);
    }

    /**
     * Walks back from the last byte over spaces and tabs and keeps everything before them. An
     * all-blank line becomes empty; other bytes, including CR, are left in place.
     */
    private static ByteString trimRight(ByteString line) {
        // trim right
        int e = line.length() - 1;
        while (e >= 0) {
            if (isWhitespace(line.byteAt(e))) {
                e--;
            } else {
                break;
            }
        }
        return line.substring(0, e + 1);
    }

    private static boolean isWhitespace(byte b) {
        return b == ' ' || b == '\t';
    }

    /**
     * Expects a root with a Headers element (Header/Name/Value) and a base64 Body element. Headers
     * is removed and Body is replaced by the parsed MIME element, so the root and any other
     * children are kept.
     */
    public X4Document doModifyRestMetaXml(X4Document input) throws ValidityException, ParsingException, IOException {
        if (input == null) {
            status.setError();
            LOGGER.error("Input is null");
            return null;
        }
        Document doc = XomUtils.readDocument(input);
        Element root = doc.getRootElement();
        List<Header> headers = findHeaders(root);
        List<ByteString> bodyLines = findBody(root);
        MimePart mime = mimeParser.parseBody(headers, bodyLines);
        Element mimeElement = XmlIo.makeXmlFor(mime);
        root.removeChild(root.getFirstChildElement("Headers"));
        root.replaceChild(root.getFirstChildElement("Body"), mimeElement);
        return XomUtils.writeAsX4Document(doc);
    }

    /**
     * Same parsing as doModifyRestMetaXml, but only the MIME element is returned as a new
     * document.
     */
    public X4Document doFromRestMetaXml(X4Document input) throws ValidityException, ParsingException, IOException {
        if (input == null) {
            status.setError();
            LOGGER.error("Input is null");
            return null;
        }
        Document doc = XomUtils.readDocument(input);
        Element root = doc.getRootElement();
        List<Header> headers = findHeaders(root);
        List<ByteString> bodyLines = findBody(root);
        return makeOutput(mimeParser.parseBody(headers, bodyLines));
    }

    /**
     * Reverse of doFromRestMetaXml. The part is flattened to one leaf, so any multipart children
     * become body bytes. The output holds a Response with a fixed Status code 200, then Headers,
     * then the part's Content element.
     */
    public X4Document doToRestMetaXml(X4Document input) throws ValidityException, ParsingException, IOException {
        MimePart part = XmlIo.readXml(XomUtils.readDocument(input));

        Element partXml = XmlIo.makeXmlFor(flattenMimePart(part));

        Element root = new Element("Response");
        Document outputDoc = new Document(root);

        Element statusElement = new Element("Status");
        statusElement.addAttribute(new Attribute("code", "200"));
        root.appendChild(statusElement);

        Element headers = new Element("Headers");
        root.appendChild(headers);

        Element content = partXml.getFirstChildElement("Content");
        content.detach();
        root.appendChild(content);

        // Each Header element is moved under Headers and stripped of every child except Name and
        // Value.
        Elements partHeaders = partXml.getChildElements("Header");
        for (int headerIndex = 0; headerIndex < partHeaders.size(); headerIndex++) {
            Element header = partHeaders.get(headerIndex);
            header.detach();
            headers.appendChild(header);
            Elements children = header.getChildElements();
            for (int childIndex = 0; childIndex < children.size(); childIndex++) {
                Element child = children.get(childIndex);
                switch (child.getLocalName()) {
                    case "Name":
                    case "Value":
                        break;
                    default:
                        child.detach();
                }
            }
        }
        return XomUtils.writeAsX4Document(outputDoc);
    }

    public X4Document doFlattenXml(X4Document input) throws ValidityException, ParsingException, IOException {
        Document doc = XomUtils.readDocument(input);
        return makeOutput(flattenMimePart(XmlIo.readXml(doc)));
    }

    /**
     * Runs after fixUpBoundaries, so a multipart always has a boundary here. Its children are
     * written with addParts into one body, and its headers are kept so the Content-Type boundary
     * still describes those bytes. Prolog and epilog are not written on this path.
     */
    private LeafPart flattenMimePart(MimePart inputPart) throws AssertionError {
        MimePart part = fixUpBoundaries(inputPart);
        switch (part.getPartType()) {
            case LEAFPART:
                return (LeafPart) part;
            case MULTIPART:
                ByteArrayOutputStream collector = new ByteArrayOutputStream();
                MultiPart multi = (MultiPart) part;
                Optional<String> boundary = findBoundary(part.getHeaders());
                assert boundary.isPresent();
                addParts(boundary.get(), multi.getChildren(), collector);
                return new LeafPart(part.getHeaders(), new ByteString(collector.toByteArray()));
            default:
                throw new AssertionError("Unhandled enum type: " + part.getPartType().name());
        }
    }

    /**
     * Writes only the body with no header block, so for a multipart the output starts with the
     * "--boundary" line. The headers only supply media type and charset to makeOutput.
     */
    public X4Document doToBytesWithBoundaryInFirstLine(X4Document input) throws ValidityException, ParsingException, IOException {
        Document doc = XomUtils.readDocument(input);
        MimePart part = fixUpBoundaries(XmlIo.readXml(doc));
        ByteArrayOutputStream collector = new ByteArrayOutputStream();
        switch (part.getPartType()) {
            case LEAFPART:
                LeafPart leaf = (LeafPart) part;
                leaf.getBody().appendTo(collector);
                break;
            case MULTIPART:
                MultiPart multi = (MultiPart) part;
                Optional<String> boundary = findBoundary(part.getHeaders());
                assert boundary.isPresent();
                addParts(boundary.get(), multi.getChildren(), collector);
                break;
            default:
                throw new AssertionError("Unhandled enum type: " + part.getPartType().name());
        }

        return makeOutput(collector, part.getHeaders());
    }

    /**
     * Full serialization: header block, then body; for a multipart also prolog, delimited children
     * (recursively) and epilog.
     */
    public X4Document doToBytesWithHeaders(X4Document input) throws ValidityException, ParsingException, IOException {
        Document doc = XomUtils.readDocument(input);
        MimePart part = fixUpBoundaries(XmlIo.readXml(doc));
        ByteArrayOutputStream collector = new ByteArrayOutputStream();
        add(part, collector);
        return makeOutput(collector, part.getHeaders());
    }

    /**
     * Searches the given part for content that could conflict with boundary lines. Multiparts without a boundary get a new unique
     * boundary that does not conflict with their content; a defined boundary that conflicts with the content causes an
     * {@link IllegalArgumentException}.
     *
     * @param part part to fix
     * @return fixed part
     */
    public static MimePart fixUpBoundaries(MimePart part) {
        // Maps each processed part, as returned and possibly rebuilt, to the right-trimmed lines
        // inside it that start with "--". Parents read their children's sets from this map.
        Map<MimePart, Set<ByteString>> contentConflicts = new HashMap<>();
        return findContentConficts(part, contentConflicts);
    }

    private static MimePart findContentConficts(MimePart part, Map<MimePart, Set<ByteString>> contentConflicts) {
        switch (part.getPartType()) {
            case LEAFPART:
                return findContentConflictsInLeafPart((LeafPart) part, contentConflicts);
            case MULTIPART:
                return findContentConflictInMultiPart((MultiPart) part, contentConflicts);
            default:
                throw new AssertionError("Unhandled enum type: " + part.getPartType().name());
        }
    }

    /**
     * Children are processed first, so their conflict sets are in the map before this part looks
     * them up. Each set includes all descendant lines and child boundaries, so an outer boundary
     * can never equal a nested one.
     */
    private static MimePart findContentConflictInMultiPart(MultiPart multi, Map<MimePart, Set<ByteString>> contentConflicts) {
        List<MimePart> newChildren = multi.getChildren()
                .stream()
                .map(child -> findContentConficts(child, contentConflicts))
                .collect(Collectors.toList());

        Set<ByteString> conflicts = new HashSet<>();

        findHeadersStartingWithHyphenHyphen(multi.getHeaders(), conflicts);
        findLinesStartingWithHyphenHyphen(multi.getProlog(), conflicts);
        findLinesStartingWithHyphenHyphen(multi.getEpilog(), conflicts);

        newChildren.stream()
                .map(contentConflicts::get)
                .filter(Objects::nonNull)
                .forEach(conflicts::addAll);

        Optional<ContentTypeHeader> cth = getContentTypeHeader(multi.getHeaders());
        Optional<String> boundary = cth.flatMap(Adapter::findBoundary);

        MultiPart result;
        // A boundary given in the headers is kept but must not clash; without one, a fresh
        // boundary is generated.
        if (boundary.isPresent()) {
            if (boundaryConflicts(boundary.get(), conflicts)) {
                throw new IllegalArgumentException("Defined boundary would conflict with content of multipart: " + boundary.get());
            }
            // Records this part's own delimiter so enclosing multiparts avoid it.
            conflicts.add(new ByteString(ENCODING, "--" + boundary.get()));
            result = new MultiPart(multi.getHeaders(), multi.getProlog(), newChildren, multi.getEpilog());
        } else {
            // Rebuilds the Content-Type: same media type (multipart/mixed when there was none),
            // other parameters kept, plus the new boundary. The old header is removed and the new
            // one appended, so it moves to the end of the header list.
            List<Header> newHeaders = new ArrayList<>(multi.getHeaders());
            cth.ifPresent(newHeaders::remove);
            String mediaType = cth.map(ContentTypeHeader::getMediaType).orElse("multipart/mixed");
            List<Map.Entry<String, String>> params = cth.map(ContentTypeHeader::getParameters)
                    .map(Collection::stream).orElse(Stream.empty())
                    .filter(entry -> !"boundary".equals(entry.getKey()))
                    .collect(Collectors.toList());
            String newBoundary;
            // Random UUIDs are retried until one has neither "--uuid" nor "--uuid--" among the
            // conflicts.
            do {
                newBoundary = UUID.randomUUID().toString();
            } while (boundaryConflicts(newBoundary, conflicts));
            conflicts.add(new ByteString(ENCODING, "--" + newBoundary));
            params.add(new AbstractMap.SimpleImmutableEntry<>("boundary", newBoundary));
            ContentTypeHeader newHeader = ContentTypeHeader.of(mediaType, params);
            newHeaders.add(newHeader);
            result = new MultiPart(newHeaders, multi.getProlog(), newChildren, multi.getEpilog());
        }

        contentConflicts.put(result, conflicts);

        return result;
    }

    /**
     * Leaves are returned unchanged; only their "--" header and body lines are recorded for the
     * enclosing multiparts.
     */
    private static MimePart findContentConflictsInLeafPart(LeafPart leaf, Map<MimePart, Set<ByteString>> contentConflicts) {
        ByteString body = leaf.getBody();
        Set<ByteString> conflicts = new HashSet<>();

        findHeadersStartingWithHyphenHyphen(leaf.getHeaders(), conflicts);
        findLinesStartingWithHyphenHyphen(body, conflicts);

        contentConflicts.put(leaf, conflicts);

        return leaf;
    }

    /**
     * A header whose name begins with "--" would print as a line starting with "--", so its full
     * text counts as a conflict.
     */
    private static void findHeadersStartingWithHyphenHyphen(List<Header> headers, Set<ByteString> conflicts) {
        for (Header header : headers) {
            if (header.getName().startsWith("--")) {
                conflicts.add(new ByteString(ENCODING, header.toString()));
            }
        }
    }

    /**
     * The conflict lines were right-trimmed, so the check is an exact match. For boundary "abc", a
     * body line "--abc  " is stored as "--abc" and clashes, while "--abcd" does not.
     */
    private static boolean boundaryConflicts(String boundary, Collection<ByteString> conflicts) {
        ByteString startBoundary = new ByteString(ENCODING, "--" + boundary);
        ByteString endBoundary = new ByteString(ENCODING, "--" + boundary + "--");
        return conflicts.contains(startBoundary) || conflicts.contains(endBoundary);
    }

    /**
     * A line of exactly "--" is skipped by the length filter; a delimiter always has more bytes
     * than that.
     */
    private static void findLinesStartingWithHyphenHyphen(ByteString blob, Set<ByteString> contentConflicts) {
        try {
            //search for lines starting with "--", trimmed on the right only
            MimeParser.STRICT.makeLines(blob.toInputStream())
                    .stream()
                    .filter(line -> line.length() > 2)
                    .filter(line -> HYPHEN_HYPHEN.equals(line.substring(0, 2)))
                    .map(Adapter::trimRight)
                    .forEach(contentConflicts::add);
        } catch (IOException e) {
            throw new AssertionError("ByteArrayInputStream does not throw IOExceptions", e);
        }
    }

    /**
     * For boundary "b" and children A and B this writes "--b\r\nA\r\n--b\r\nB\r\n--b--\r\n". The
     * CRLF after each child ends its body before the next delimiter line.
     */
    private void addParts(String boundary, List<MimePart> children, ByteArrayOutputStream collector) {
        final ByteString partStart = new ByteString(ENCODING, "--" + boundary);
        final ByteString epilogStart = new ByteString(ENCODING, "--" + boundary + "--");

        children.forEach(child -> {
            partStart.appendTo(collector);
            CR_LF.appendTo(collector);
            add(child, collector);
            CR_LF.appendTo(collector);
        });
        epilogStart.appendTo(collector);
        CR_LF.appendTo(collector);
    }

    /**
     * Recurses with addMultiPart, so nested multiparts are written depth-first into the same
     * collector.
     */
    private void add(MimePart part, ByteArrayOutputStream collector) {
        switch (part.getPartType()) {
            case LEAFPART:
                addLeafPart((LeafPart) part, collector);
                break;
            case MULTIPART:
                addMultiPart((MultiPart) part, collector);
                break;
            default:
                throw new AssertionError("Unhandled enum type: " + part.getPartType().name());
        }
    }

    /**
     * One CRLF after each header and one more for the blank line ending the block; an empty list
     * still writes that blank line.
     */
    private void addHeaders(List<Header> headers, ByteArrayOutputStream collector) {
        for (Header header : headers) {
            new ByteString(ENCODING, header.toString()).appendTo(collector);
            CR_LF.appendTo(collector);
        }
        CR_LF.appendTo(collector);
    }

    private void addLeafPart(LeafPart part, ByteArrayOutputStream collector) {
        addHeaders(part.getHeaders(), collector);
        part.getBody().appendTo(collector);
    }

    private void addMultiPart(MultiPart part, ByteArrayOutputStream collector) {
        addHeaders(part.getHeaders(), collector);
        Optional<String> boundary = findBoundary(part.getHeaders());
        assert boundary.isPresent();
        // Prolog and epilog are written as stored. The parser took the line break that ends a
        // non-empty prolog as part of the first delimiter, so it is written back here.
        part.getProlog().appendTo(collector);
        if (part.getProlog().length() > 0) {
            CR_LF.appendTo(collector);
        }
        addParts(boundary.get(), part.getChildren(), collector);
        // Written straight after the closing delimiter's CRLF, with no separator added.
        part.getEpilog().appendTo(collector);
    }

    /**
     * Uses the first boundary parameter of the first Content-Type header; empty when either is
     * missing.
     */
    private static Optional<String> findBoundary(List<Header> headers) {
        return getContentTypeHeader(headers).flatMap(Adapter::findBoundary);
    }

    private static Optional<String> findBoundary(ContentTypeHeader header) {
        return Stream.of(header)
                .map(ContentTypeHeader::getParameters)
                .flatMap(Collection::stream)
                .filter(entry -> "boundary".equals(entry.getKey()))
                .findFirst()
                .map(Map.Entry::getValue);
    }

    /**
     * Media type and charset come from the first Content-Type header; both stay null without one,
     * and charset also stays null when there is no charset parameter.
     */
    private X4Document makeOutput(ByteArrayOutputStream collector, List<Header> headers) {
        String mediaType = null;
        String encoding = null;
        Optional<ContentTypeHeader> contentType = getContentTypeHeader(headers);
        if (contentType.isPresent()) {
            mediaType = contentType.get().getMediaType();
            encoding = contentType.get().getParameters().stream()
                    .filter(entry -> entry.getKey().equals("charset"))
                    .findFirst()
                    .map(Map.Entry::getValue)
                    .orElse(null);
        }
        return X4DocumentFactory.createX4Document(collector.toByteArray(), encoding, mediaType);
    }

    /**
     * Returns the first ContentTypeHeader instance; any later ones are ignored.
     */
    private static Optional<ContentTypeHeader> getContentTypeHeader(List<Header> headers) {
        //should be exactly one content type header if the mimePart is valid
        Optional<ContentTypeHeader> contentType = headers.stream()
                .filter(ContentTypeHeader.class::isInstance)
                .map(ContentTypeHeader.class::cast)
                .findFirst();
        return contentType;
    }

    /**
     * Serializes the part as an XML document whose root is the MIME element from XmlIo.
     */
    private X4Document makeOutput(MimePart part) {
        Element mimeElement = XmlIo.makeXmlFor(part);
        Document outputDoc = new Document(mimeElement);
        return XomUtils.writeAsX4Document(outputDoc);
    }

    /**
     * Reads each Header's Name and Value text; a missing child reaches Header.from as null.
     */
    private List<Header> findHeaders(Element base) {
        final Element container = base.getFirstChildElement("Headers");
        final Elements headers = container.getChildElements("Header");
        final List<Header> result = new ArrayList<>();
        for (int i = 0; i < headers.size(); i++) {
            final Element child = headers.get(i);
            String name = getText(child, "Name");
            String value = getText(child, "Value");
            Header header = Header.from(name, value);
            result.add(header);
        }
        return result;
    }

    /**
     * The MIME base64 decoder skips line breaks in the Body text; the decoded bytes are then split
     * by the current parser.
     */
    private List<ByteString> findBody(Element base) {
        final String bodyBase64 = getText(base, "Body");
        final byte[] bytes = Base64.getMimeDecoder().decode(bodyBase64);
        try (InputStream is = new ByteArrayInputStream(bytes);) {
            return mimeParser.makeLines(is);
        } catch (IOException e) {
            throw new AssertionError("ByteArrayInputStream does not throw IOExceptions", e);
        }
    }

    /**
     * Returns null when the base or the named child is missing, so callers get null instead of an
     * exception.
     */
    private String getText(Element base, String name) {
        if (base == null) {
            return null;
        }
        final Element child = base.getFirstChildElement(name);
        if (child == null) {
            return null;
        }
        return child.getValue();
    }

    /**
     * Trims the input and treats null, empty or whitespace-only strings as absent.
     */
    private Optional<String> nonEmptyStringOf(String input) {
        return Optional
                .ofNullable(input)
                .map(String::trim)
                .filter(s -> !s.isEmpty());
    }

    /**
     * Stores the status that the null-input checks report to.
     */
    @Override
    public void init(Status status, long actionId) throws AdapterException {
        this.status = status;
    }

    @Override
    public Configuration getConfigurationBean() {
        return config;
    }

    @Override
    public void cleanup() throws AdapterException {
        //Nothing to do
    }

    /**
     * An inner (non-static) class, so the setter changes the mimeParser of the Adapter that
     * getConfigurationBean returned it from.
     */
    @SuppressWarnings("unused")
    public class Configuration {

        public void setFaultTolerant(boolean faultTolerant) {
            mimeParser = faultTolerant ? MimeParser.FAULT_TOLERANT : MimeParser.STRICT;
        }
    }
}
