/*
 * Parses a Content-ID value of the form '<id>', keeping the text between the angle brackets as the
 * id, and maps it to and from XML. The XML form also carries the id URL-encoded with a cid:
 * prefix. fromElement splits the id at '@' to rebuild the bracketed value and then parses it
 * again.
 */
package de.lanritro.integration.adapter.mimemultipart;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.Optional;

import nu.xom.Attribute;
import nu.xom.Element;

public class ContentIdHeader extends Header {

    private static final String HEADERNAME = "content-id";

    private String id;

    public ContentIdHeader(Header base) {
        super(HEADERNAME, base.getName(), base.getValue());
    }

    @Override
    protected void parseHeaderValue(String value) throws ParseException {
        HeaderParser parser = new HeaderParser(value);
        parser.skipOptionalWhitespace();
        parser.consumeChar('<');
        // Everything up to the first '>' is the id, including any '@'; for example ' <a1@b2> '
        // gives 'a1@b2'.
        this.id = parser.consumeUntil(CharParser.singleChar('>'));
        parser.consumeChar('>');
        parser.skipOptionalWhitespace();
    }

    public String getId() {
        return id;
    }

    @Override
    protected void extendXmlElement(Element base) {
        addTo(base, "Id", id);
        // add the url version as attribute
        try {
            // URLEncoder escapes reserved characters, so id 'a b@c' becomes 'cid:a+b%40c'. Every
            // Java platform must support US-ASCII, hence the AssertionError.
            String encoded = URLEncoder.encode(id, "US-ASCII");
            Attribute urlVersion = new Attribute("asUrl", "cid:" + encoded);
            base.getFirstChildElement("Id").addAttribute(urlVersion);
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError("US-ASCII has to be a supported encoding", e);
        }
    }

    public static ContentIdHeader fromElement(Element base) {
        Optional<String> id = getTextFromChild(base, "Id");
        if (!id.isPresent()) {
            throw new IllegalArgumentException("mandatory element Id is missing");
        }
        // String.split drops trailing empty parts, so 'a1@' gives one part and no domain is
        // written.
        String[] parts = id.get().split("@");
        if (parts.length > 2) {
            throw new IllegalArgumentException("ID contains too many @: " + id.get());
        }
        String localPart = parts[0];
        String domainPart = null;
        if (parts.length > 1) {
            domainPart = parts[1];
        }
        String value = makeValue(localPart, domainPart);
        return new ContentIdHeader(new Header(HEADERNAME, value));
    }

    private static String makeValue(String localPart, String domainPart) {
        HeaderValueWriter hvw = new HeaderValueWriter();
        hvw.write('<');
        hvw.writeTokenOrQuotedString(localPart);
        if (domainPart != null) {
            hvw.write("@");
            hvw.writeToken(domainPart);
        }
        hvw.write('>');
        return hvw.toString();
    }

}
