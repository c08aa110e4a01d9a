/*
 * Parses a Content-Type value into a lowercased type/subtype string and an ordered parameter list,
 * and converts it to and from XML. readMediaType normalizes the media type in every path. Parsing,
 * fromElement and the of factory each rebuild the value from the normalized type plus parameters.
 * Each then builds the header through the Header constructor, which parses the text once more.
 */
package de.lanritro.integration.adapter.mimemultipart;

import java.text.ParseException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import nu.xom.Element;
import nu.xom.Elements;

public class ContentTypeHeader extends Header {

    private static final String HEADERNAME = "content-type";

    private String mediaType;
    private List<Map.Entry<String, String>> parameters;

    public ContentTypeHeader(Header base) {
        super(HEADERNAME, base.getName(), base.getValue());
    }

    @Override
    protected void parseHeaderValue(String value) throws ParseException {
        // Called from the Header constructor before this class's field initializers would run, so
        // mediaType and parameters must not get initializers. Parameter names are lowercased
        // through String::toLowerCase.
        HeaderParser parser = new HeaderParser(value);
        parser.skipOptionalWhitespace();
        mediaType = readMediaType(parser);
        parser.skipOptionalWhitespace();
        parameters = parser.readOptionalTokenEqualsWordPairs(String::toLowerCase);
    }

    /**
     * Checks a standalone media type. After type/subtype only optional whitespace may follow, so
     * 'text/html x' fails. Every parse failure becomes an IllegalArgumentException.
     */
    private static String readMediaType(String mediaType) {
        try {
            HeaderParser parser = new HeaderParser(mediaType);
            String type = readMediaType(parser);
            parser.skipOptionalWhitespace();
            if (!parser.finished()) {
                throw new IllegalArgumentException("mediaType is malformed: " + mediaType);
            }
            return type;
        } catch (ParseException e) {
            throw new IllegalArgumentException("mediaType is malformed: " + mediaType, e);
        }

    }

    /**
     * Whitespace around the slash is allowed and case is folded, so 'Text / HTML' yields
     * 'text/html'. The parser is left just after the subtype.
     */
    private static String readMediaType(HeaderParser parser) throws ParseException {
        String mainType = parser.readMandatoryToken();
        parser.skipOptionalWhitespace();
        parser.consumeChar('/');
        parser.skipOptionalWhitespace();
        String subType = parser.readMandatoryToken();
        return mainType.toLowerCase() + "/" + subType.toLowerCase();
    }

    public String getMediaType() {
        return mediaType;
    }

    public List<Map.Entry<String, String>> getParameters() {
        return parameters;
    }

    @Override
    protected void extendXmlElement(Element base) {
        addTo(base, "Type", mediaType);
        for (Map.Entry<String, String> entry : parameters) {
            Element parameter = new Element("Parameter");
            addTo(parameter, "Name", entry.getKey());
            addTo(parameter, "Value", entry.getValue());
            base.appendChild(parameter);
        }
    }

    public static ContentTypeHeader fromElement(Element base) {
        Optional<String> mediaType = getTextFromChild(base, "Type");
        if (!mediaType.isPresent()) {
            throw new IllegalArgumentException("mandatory element Type is missing");
        }
        Elements childElements = base.getChildElements("Parameter");
        List<Map.Entry<String, String>> parameters = new ArrayList<>(childElements.size());
        for (int i = 0; i < childElements.size(); i++) {
            Element child = childElements.get(i);
            Optional<String> nameContent = getTextFromChild(child, "Name");
            Optional<String> valueContent = getTextFromChild(child, "Value");
            if (!nameContent.isPresent()) {
                throw new IllegalArgumentException("Parameter is missing mandatory element Name");
            }
            if (!valueContent.isPresent()) {
                throw new IllegalArgumentException("Parameter is missing mandatory element Value");
            }
            parameters.add(new AbstractMap.SimpleImmutableEntry<>(nameContent.get(), valueContent.get()));
        }
        // A malformed Type element throws IllegalArgumentException here, before any header is
        // built; the XML Value child is ignored.
        String value = makeValue(readMediaType(mediaType.get()), parameters);
        return new ContentTypeHeader(new Header(HEADERNAME, value));
    }

    private static String makeValue(String mediaType, List<Map.Entry<String, String>> parameters) {
        // Normalizing again leaves already normalized input unchanged, since 'text/html' reads
        // back as 'text/html'. This lets makeValue accept any casing or spacing.
        String type = readMediaType(mediaType);
        HeaderValueWriter hvw = new HeaderValueWriter();
        hvw.write(type);
        for (Map.Entry<String, String> param : parameters) {
            hvw.write(';');
            hvw.writeWhitespace();
            hvw.writeToken(param.getKey());
            hvw.write('=');
            hvw.writeTokenOrQuotedString(param.getValue());
        }
        return hvw.toString();
    }

    /**
     * Builds a header from code. The media type is checked and normalized, each parameter is
     * written after it with ';' and whitespace, and the constructor parses the resulting text.
     */
    public static ContentTypeHeader of(String mediaType, List<Map.Entry<String, String>> parameters) {
        String type = readMediaType(mediaType);
        String value = makeValue(type, parameters);
        return new ContentTypeHeader(new Header(HEADERNAME, value));
    }

}
