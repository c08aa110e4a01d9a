/*
 * Turns raw MIME bytes into a tree of MimePart objects. makeLines splits the stream at CRLF, and
 * parseHeaderAndBody cuts off the header block at the first empty line. makeHeadersFromLines
 * unfolds continuation lines into Header objects. parseBody builds a MultiPart when the
 * Content-Type value starts with multipart/: it splits the body at boundary lines and parses each
 * piece recursively through parseHeaderAndBody. The two shared instances differ only in parseBody:
 * FAULT_TOLERANT turns a multipart that cannot be split into a LeafPart, while STRICT rethrows the
 * IllegalArgumentException.
 */
package de.lanritro.integration.adapter.mimemultipart;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/*
 * ByteString in this class are used as immutable buffers. The only mutable is
 * the ByteArrayOutputStream, which collects the resulting strings.
 */
public class MimeParser {

    public static final MimeParser FAULT_TOLERANT = new MimeParser(true);
    public static final MimeParser STRICT = new MimeParser(false);

    private static final int LINE_BUFFER_START_SIZE = 1024;
    private static final int STREAM_EOF = -1;
    private static final int SPACE = 32;
    private static final int HTAB = 9;
    private static final int CR = 13;
    private static final int LF = 10;
    /**
     * Inserted between lines when they are joined back into a body, in place of the line breaks
     * that makeLines removed.
     */
    private static final ByteString CRLF = new ByteString(new byte[] { (byte) CR, (byte) LF });

    private final boolean faultTolerant;

    private MimeParser(boolean faultTolerant) {
        this.faultTolerant = faultTolerant;
    }

    public MimePart parseHeaderAndBody(InputStream is) throws IOException {
        return parseHeaderAndBody(makeLines(is));
    }

    /**
     * Only the first empty line ends the header block, and it is dropped; later empty lines belong
     * to the body. Without any empty line every line is a header and the body is empty.
     */
    public MimePart parseHeaderAndBody(List<ByteString> lines) {

        List<ByteString> headerLines = new ArrayList<>();
        List<ByteString> bodyLines = new ArrayList<>();
        boolean inHeaderBlock = true;
        for (ByteString line : lines) {

            if (inHeaderBlock) {

                if (line.length() == 0) {
                    inHeaderBlock = false;
                    continue;
                }

                headerLines.add(line);
                continue;

            }

            bodyLines.add(line);

        }

        List<Header> headers = makeHeadersFromLines(headerLines);
        return parseBody(headers, bodyLines);

    }

    /**
     * Each line must be non-empty, because its first byte is tested for folding;
     * parseHeaderAndBody ensures this. A folding error is an IllegalArgumentException thrown here,
     * outside the fault tolerance in parseBody.
     */
    public List<Header> makeHeadersFromLines(List<ByteString> headerLines) {
        return undoHeaderFolding(headerLines).stream() //
                .map(Header::from) //
                .collect(Collectors.toList());
    }

    /**
     * The match ignores case because the value is lowercased, so Multipart/Mixed counts as
     * multipart. Without a Content-Type header the value is empty and the part becomes a leaf.
     */
    public MimePart parseBody(List<Header> headers, List<ByteString> bodyLines) {

        String value = getContentTypeHeader(headers) //
                .map(Header::getValue) //
                .map(String::toLowerCase) //
                .orElse("");

        if (value.startsWith("multipart/")) {
            try {
                return makeMultiPart(headers, bodyLines);
            } catch (IllegalArgumentException e) {
                // Only argument errors, such as a missing boundary or no child part, reach this
                // point. In fault-tolerant mode the whole body then becomes the leaf's bytes.
                if (faultTolerant) {
                    return makeLeafPart(headers, bodyLines);
                }
                throw e;
            }
        }

        return makeLeafPart(headers, bodyLines);

    }

    /**
     * Returns the first header that is a ContentTypeHeader; any later ones are ignored.
     */
    private Optional<ContentTypeHeader> getContentTypeHeader(List<Header> headers) {
        return headers.stream() //
                .flatMap(classFilter(ContentTypeHeader.class)) //
                .findFirst();
    }

    /**
     * Maps each object to a one-element stream of the cast value or to an empty stream, so flatMap
     * keeps only instances of the type.
     */
    private <T> Function<Object, Stream<T>> classFilter(Class<T> type) {
        return obj -> {
            if (type.isInstance(obj)) {
                return Stream.of(type.cast(obj));
            }
            return Stream.empty();
        };
    }

    private MultiPart makeMultiPart(List<Header> headers, List<ByteString> bodyLines) {
        String boundary = extractBoundary(headers);
        return makeMultiPart(headers, bodyLines, boundary);
    }

    /**
     * Delimiter lines are compared after trailing spaces and tabs are removed. Example for
     * boundary b and body lines pre, --b, h1, (empty), x, --b, h2, (empty), y, --b--, post: the
     * prolog is pre, two children are parsed from [h1, (empty), x] and [h2, (empty), y], and the
     * epilog is post.
     */
    public MultiPart makeMultiPart(List<Header> headers, List<ByteString> bodyLines, String boundary)  {

        ByteString partStart = new ByteString(Adapter.ENCODING, "--" + boundary);
        ByteString epilogStart = new ByteString(Adapter.ENCODING, "--" + boundary + "--");

        List<List<ByteString>> lineparts = new ArrayList<>();
        List<ByteString> currentBag = new ArrayList<>();

        for (ByteString currentLine: bodyLines) {

            ByteString trimedLine = rightTrim(currentLine);

            if (partStart.equals(trimedLine)) {
                // the epilog terminator cant be tested here, cause a part could start with --
                lineparts.add(currentBag);
                currentBag = new ArrayList<>();
                continue;
            }

            currentBag.add(currentLine);

        }

        // A closing line never equals partStart, because it is longer, so a closing line after the
        // last opening delimiter stays in this last group. Only its first occurrence switches to
        // the epilog and later ones are kept as epilog data. Without one the epilog is empty and
        // every remaining line belongs to the last part.
        List<ByteString> lastPart = new ArrayList<>();
        List<ByteString> epilog = new ArrayList<>();
        boolean toEpilog = false;

        for (ByteString currentLine : currentBag) {

            ByteString trimedLine = rightTrim(currentLine);

            if (toEpilog == false && epilogStart.equals(trimedLine)) {
                toEpilog = true;
                continue;
            }

            if (toEpilog) {
                epilog.add(currentLine);
                continue;
            }

            lastPart.add(currentLine);

        }

        lineparts.add(lastPart);

        // The group before the first delimiter is the prolog. When no delimiter was found, all
        // lines landed in that one group, no child group is left and the exception below is
        // thrown.
        List<ByteString> prolog = lineparts.remove(0);

        if (lineparts.isEmpty()) {
            throw new IllegalArgumentException("multipart must contain atleast one child part");
        }

        // Each child group is parsed like a complete part, so a child with its own multipart
        // Content-Type is split again.
        List<MimePart> children = lineparts.stream() //
                .map(this::parseHeaderAndBody) //
                .collect(Collectors.toList());

        return new MultiPart(headers, combineLines(prolog), children, combineLines(epilog));

    }

    /**
     * Removes only trailing spaces and tabs, so a delimiter line followed by padding still
     * matches; leading whitespace is kept.
     */
    private ByteString rightTrim(ByteString input) {
        int i = input.length();
        while (i > 0 && isWhitespace(input.byteAt(i - 1))) {
            i--;
        }
        return input.substring(0, i);
    }

    /**
     * @param headers
     * @return boundary string.
     * @throws IllegalArgumentException if no Content-Type Header is present or if the parameter boundary is missing
     */
    private String extractBoundary(List<Header> headers) {
        Optional<ContentTypeHeader> header = getContentTypeHeader(headers);
        if (!header.isPresent()) {
            throw new IllegalArgumentException("unable to get boundary string, no content-type header present");
        }
        List<Map.Entry<String, String>> parameters = header.get().getParameters();
        for (Map.Entry<String, String> parameter : parameters) {
            // The name is compared exactly with the stored key, and the first boundary parameter
            // wins.
            if ("boundary".equals(parameter.getKey())) {
                return parameter.getValue();
            }
        }
        throw new IllegalArgumentException("unable to get boundary string, no boundary parameter present");
    }

    private MimePart makeLeafPart(List<Header> headers, List<ByteString> bodyLines) {
        ByteString body;
        if (bodyLines == null || bodyLines.isEmpty()) {
            body = ByteString.EMPTY;
        } else {
            body = combineLines(bodyLines);
        }
        return new LeafPart(headers, body);
    }

    /**
     * Joins lines with CRLF between them but not after the last one, which restores the breaks
     * makeLines removed. Example: lines a, b, (empty) become a CR LF b CR LF, so a body whose
     * stream ended with CRLF keeps that break. A single line is returned as the same ByteString.
     */
    private ByteString combineLines(List<ByteString> bodyLines) throws AssertionError {
        if (bodyLines.isEmpty()) {
            return ByteString.EMPTY;
        }
        if (bodyLines.size() == 1) {
            return bodyLines.get(0);
        }

        try (ByteArrayOutputStream collector = new ByteArrayOutputStream(LINE_BUFFER_START_SIZE)) {
            bodyLines.get(0).appendTo(collector);
            for (ByteString line : bodyLines.subList(1, bodyLines.size())) {
                CRLF.appendTo(collector);
                line.appendTo(collector);
            }
            return new ByteString(collector);
        }
        catch (IOException e) {
            throw new AssertionError("A ByteArrayOutputStream never throws IOExceptions.", e);
        }

    }

    /**
     * A line starting with a space or tab is appended byte for byte to the line before it and
     * keeps its leading whitespace; only the CRLF between them is gone. Example: 'Subject: a'
     * followed by ' b' gives 'Subject: a b'. A first line that starts with whitespace has nothing
     * to attach to and is rejected.
     */
    private List<ByteString> undoHeaderFolding(List<ByteString> foldedLines) {

        if (foldedLines.isEmpty()) {
            return foldedLines;
        }

        ByteString firstLine = foldedLines.get(0);

        if (isWhitespace(firstLine.byteAt(0))) {
            throw new IllegalArgumentException("header block starts with a continuation line.");
        }

        List<ByteString> unfoldedLines = new ArrayList<>();
        // One buffer is reused: it is reset after each finished header, and the last header is
        // added after the loop.
        ByteArrayOutputStream collector = new ByteArrayOutputStream(LINE_BUFFER_START_SIZE);

        firstLine.appendTo(collector);
        for (ByteString line : foldedLines.subList(1, foldedLines.size())) {
            if (isWhitespace(line.byteAt(0))) {
                line.appendTo(collector);
                continue;
            }
            unfoldedLines.add(new ByteString(collector));
            collector.reset();
            line.appendTo(collector);
        }

        unfoldedLines.add(new ByteString(collector));

        return unfoldedLines;

    }

    /**
     * Each CRLF ends a line and is removed, while a CR not followed by LF stays in the data. CRLFs
     * before the first byte that is not a CR produce no lines, so leading empty lines vanish. The
     * buffer is always added at the end: A CR LF B CR LF gives A, B and an empty line, and an
     * empty stream gives one empty line.
     */
    public List<ByteString> makeLines(InputStream is) throws IOException {

        List<ByteString> lines = new ArrayList<>();
        ByteArrayOutputStream baos = new ByteArrayOutputStream(LINE_BUFFER_START_SIZE);

        // Turns true at the first byte other than CR. While it is false, a CRLF is dropped without
        // ending a line.
        boolean firstCrlfMet = false;
        int current = is.read();
        while (current != STREAM_EOF) {

            if (current == CR) {

                boolean eof = handleCR(is, lines, baos, firstCrlfMet);
                if (eof) {
                    break;
                }
                // A CR followed by a byte other than CR or LF also writes that byte, which can set
                // the flag here.
                firstCrlfMet = firstCrlfMet || endsWithDataByte(baos);

            } else {
                firstCrlfMet = true;
                baos.write(current);
            }

            current = is.read();

        }

        lines.add(new ByteString(baos));
        return lines;

    }

    /**
     * Before the first byte that is not a CR, the collector holds only CRs, so a last byte other
     * than CR is the first such byte.
     */
    private boolean endsWithDataByte(ByteArrayOutputStream baos) {
        byte[] bytes = baos.toByteArray();
        return bytes.length > 0 && bytes[bytes.length - 1] != CR;
    }

    /**
     * Returns true only when the stream ends right after a CR, and that CR is kept. A run of
     * further CRs is read in a loop.
     */
    private boolean handleCR(InputStream is, List<ByteString> lines, ByteArrayOutputStream baos, boolean crlfMet) throws IOException {

        int next = is.read();
        while (next == CR) {
            // A CR that is followed by another CR is data and is kept.
            baos.write(CR);
            next = is.read();
        }

        // CR LF ends a line once the flag is set. CRs written in the loop above stay at the end of
        // that line, so x CR CR LF yields the line x CR.
        if (next == LF) {

            if (crlfMet) {
                lines.add(new ByteString(baos));
                baos.reset();
            }

        } else {

            // A lone CR is data. The byte after it has already been read, so it is written here
            // rather than in makeLines.
            baos.write(CR);

            if (next == STREAM_EOF) {
                return true;
            }

            baos.write(next);

        }

        return false;

    }

    private boolean isWhitespace(byte c) {
        return c == HTAB || c == SPACE;
    }

}
