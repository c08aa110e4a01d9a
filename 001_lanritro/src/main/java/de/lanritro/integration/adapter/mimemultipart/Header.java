/*
 * Models one MIME header as a lowercased name and a raw value, and hands off to subclasses for the
 * names it knows. Text input goes from from(ByteString) to from(String, String), which unfolds the
 * value, builds a plain Header and lets valueConstructors swap it for a parsing subclass. XML
 * input goes through from(Element) and elementConstructors. Subclasses parse in parseHeaderValue,
 * called from the three-argument constructor, and add XML children in extendXmlElement, which runs
 * after the common Name and Value.
 */
package de.lanritro.integration.adapter.mimemultipart;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.regex.Pattern;

import nu.xom.Element;

public class Header {

    private static final Pattern REGEX_LINEBREAK = Pattern.compile("[\r\n]+");

    /**
     * Splits one already-unfolded line at the colon. For example, 'Content-Type :  text/plain  '
     * gives name 'Content-Type' and value 'text/plain', because spaces and tabs before and after
     * the colon and at the end of the value are skipped. The name is the run of token characters
     * at the start, and only whitespace may sit between it and the colon.
     */
    public static Header from(ByteString headerline) {
       final byte firstByte = headerline.byteAt(0);
       if (isWhitespace(firstByte)) {
          throw new IllegalArgumentException("a header line must not start with whitespace, did you forget to unfold the header lines?");
       } else if (!isTokenChar(firstByte)) {
          throw new IllegalArgumentException("the header line does not start with a valid character for a header name.");
       }

       int i;
       for (i = 0; i < headerline.length() && isTokenChar(headerline.byteAt(i)); i++) {
       }

       final ByteString headerName = headerline.substring(0, i);

       for (; i < headerline.length() && isWhitespace(headerline.byteAt(i)); i++) {
       }

       if (i == headerline.length()) {
          throw new IllegalArgumentException("the header line does not contain a COLON.");
       } else if (headerline.byteAt(i) != COLON) {
          throw new IllegalArgumentException("expected a COLON (" + ((int) COLON) + ") after the header name, but found " + headerline.byteAt(i));
       }

       // consume COLON
       ++i;

       for (; i < headerline.length() && isWhitespace(headerline.byteAt(i)); i++) {
       }

       ByteString headerValue = headerline.substring(i, headerline.length());


       int e;
       // Scans back from the last byte. If the value is all whitespace, e ends at -1 and
       // substring(0, 0) gives an empty value.
       for (e = headerValue.length() - 1; e >= 0 && isWhitespace(headerValue.byteAt(e)); e--) {
       }
       headerValue = headerValue.substring(0, e + 1);

       return from(headerName.toString(Adapter.ENCODING), headerValue.toString(Adapter.ENCODING));
    }


    public static Header from(String name, String value) {
        Header rawHeader = new Header(name, unfold(value));
        // Names with no registered constructor stay plain Headers through Function.identity(). For
        // example, 'content-type' is parsed again by ContentTypeHeader, and a failure there
        // surfaces as IllegalArgumentException.
        return valueConstructors.getOrDefault(rawHeader.getName(), Function.identity()).apply(rawHeader);
    }

    private static String unfold(String value) {
        // Removes only CR and LF runs; the whitespace that began a continuation line stays in the
        // value.
        return REGEX_LINEBREAK.matcher(value).replaceAll("");
    }

    private static final byte COLON = ':';

    private String name;
    private String value;

    /**
     * Keys are lowercased header names. Both maps are filled once in the static blocks and only
     * read afterwards.
     */
    private static final Map<String, Function<Header, ? extends Header>> valueConstructors = new HashMap<>();

    private static final Map<String, Function<Element, ? extends Header>> elementConstructors = new HashMap<>();

    static {
        valueConstructors.put("cookie", CookieHeader::new);
        valueConstructors.put("content-type", ContentTypeHeader::new);
        valueConstructors.put("content-id", ContentIdHeader::new);
        valueConstructors.put("content-disposition", ContentDispositionHeader::new);
    }

    static {
        elementConstructors.put("cookie", CookieHeader::fromElement);
        elementConstructors.put("content-type", ContentTypeHeader::fromElement);
        elementConstructors.put("content-id", ContentIdHeader::fromElement);
        elementConstructors.put("content-disposition", ContentDispositionHeader::fromElement);
    }


    public Header(Element base) {
        name = getHeaderNameFromXml(base);
        value = getTextFromChild(base, "Value").orElse("");
    }

    protected static String getHeaderNameFromXml(Element base) {
        Optional<String> nameContent = getTextFromChild(base, "Name");
        // The name is lowercased, so XML Name 'Content-Type' selects the same subclass as
        // 'content-type'.
        return nameContent.orElseThrow(() -> new IllegalArgumentException("Header is missing a Name")).toLowerCase();
    }

    protected static Optional<String> getTextFromChild(Element base, String name) {
        // An absent base or child yields empty. A present child yields its XOM string value, which
        // joins all of its descendant text.
        return Optional.ofNullable(base)
                .map(e -> e.getFirstChildElement(name))
                       .map(Element::getValue);
    }

    // HTAB or SP
    private static boolean isWhitespace(byte b) {
        return b == 9 || b == 32;
    }

    private static boolean isTokenChar(byte b) {
        // Java bytes are signed, so every non-ASCII byte is negative and falls outside isVChar's
        // 33..126 range.
        return isVChar(b) && !isSpecial(b);
    }

    private static boolean isVChar(byte b) {
        return b >= 33 && b <= 126;
    }

    // separator characters that may not appear in a token: "(),/:;<=>?@[\]{}
    private static boolean isSpecial(byte b) {
        switch (b) {
            case 34:
            case 40:
            case 41:
            case 44:
            case 47:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:
            case 91:
            case 92:
            case 93:
            case 123:
            case 125:
                return true;
        }
        return false;
    }

    /**
     * Entry point for subclasses. The name must match expectedName ignoring case. parseHeaderValue
     * runs before any subclass constructor body or field initializer, so subclasses must not
     * initialize the fields it sets.
     */
    protected Header(String expectedName, String name, String value) {
        this.name = nameCheck(expectedName, name);
        this.value = value;
        try {
            parseHeaderValue(value);
        } catch (ParseException e) {
            throw new IllegalArgumentException(this.name + " value is malformed: " + value, e);
        }
    }

    /**
     * override this method and read the parameters you need.
     *
     * @param headerValue the full header value
     * @throws ParseException if the header value is malformed
     */
    protected void parseHeaderValue(String headerValue) throws ParseException {
    }

    /**
     * implement this method to extend the xml representation.
     *
     * @param base the header element to extend
     */
    protected void extendXmlElement(Element base) {

    }

    private static String nameCheck(String expectedName, String name) {
        assert expectedName != null;
        if (name == null) throw new NullPointerException("name must not be null");
        String loweredName = name.toLowerCase();
        if (expectedName.equals(loweredName)) {
            return loweredName;
        }
        throw new IllegalArgumentException("unexpected header name, expected " + expectedName + " but got: " + name);
    }

    protected Header(String name, String value) {
        name = name.toLowerCase();
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Children appear in the order Name, Value, then any subclass additions; being final, every
     * subclass keeps that common prefix.
     */
    public final Element asXmlElement() {
        Element base = new Element("Header");
        addTo(base, "Name", name);
        addTo(base, "Value", value);
        extendXmlElement(base);
        return base;
    }

    protected void addTo(Element container, String childName, String text) {
        Element content = new Element(childName);
        // A null text still produces the child element, just empty.
        if (text != null) {
            content.appendChild(text);
        }
        container.appendChild(content);
    }

    public static Header from(Element base) {
        Objects.requireNonNull(base, "base element is required.");
        Optional<String> name = getTextFromChild(base, "Name").map(String::toLowerCase);
        // A missing Name looks up key null, which no entry has, so the plain Header constructor
        // runs and throws IllegalArgumentException for the missing Name.
        return (Header) elementConstructors.getOrDefault(name.orElse(null), Header::new).apply(base);
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
