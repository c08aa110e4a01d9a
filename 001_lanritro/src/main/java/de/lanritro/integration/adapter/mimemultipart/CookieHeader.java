/*
 * Parses a Cookie header into an ordered list of name/value pairs and maps it to and from XML
 * Cookie elements. Unlike the content headers it has no leading token. fromElement and of both
 * build the value text with makeValue, and the Header constructor then parses it again.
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

public class CookieHeader extends Header {

    private static final String HEADERNAME = "cookie";
    /**
     * A narrower set than the separators Header.isSpecial checks; it is handed to HeaderParser for
     * cookie parsing.
     */
    private static final char[] COOKIE_SPECIAL_CHARACTERS = new char[]{'=', '"', ',', ';', '\\'};

    private List<Map.Entry<String, String>> cookies;

    public CookieHeader(Header base) {
        super(HEADERNAME, base.getName(), base.getValue());
    }

    @Override
    protected void parseHeaderValue(String value) throws ParseException {
        // Runs inside the Header constructor, so the cookies field must stay without an
        // initializer. Names go through String::toString and keep their case, unlike
        // content-header parameter names.
        HeaderParser parser = new HeaderParser(value, COOKIE_SPECIAL_CHARACTERS);
        cookies = parser.readMandaroryTokenEqualsWordPairs(String::toString);
    }

    public List<Map.Entry<String, String>> getCookies() {
        return cookies;
    }

    @Override
    protected void extendXmlElement(Element base) {
        for (Map.Entry<String, String> entry : cookies) {
            Element parameter = new Element("Cookie");
            addTo(parameter, "Name", entry.getKey());
            addTo(parameter, "Value", entry.getValue());
            base.appendChild(parameter);
        }
    }

    /**
     * No top-level child is mandatory; with no Cookie elements the rebuilt value is the empty
     * string.
     */
    public static CookieHeader fromElement(Element base) {
        Elements childElements = base.getChildElements("Cookie");
        List<Map.Entry<String, String>> cookies = new ArrayList<>(childElements.size());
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
            cookies.add(new AbstractMap.SimpleImmutableEntry<>(nameContent.get(), valueContent.get()));
        }
        String value = makeValue(cookies);
        return new CookieHeader(new Header(HEADERNAME, value));
    }

    /**
     * The first cookie is written without a separator and each later one after ';' and whitespace.
     * For example, [(a,1),(b,2)] gives 'a=1;', whitespace, then 'b=2'. An empty list yields an
     * empty value.
     */
    private static String makeValue(List<Map.Entry<String, String>> cookies) {
        if (cookies.isEmpty()) {
            return "";
        }
        HeaderValueWriter hvw = new HeaderValueWriter();
        Map.Entry<String, String> first = cookies.get(0);
        List<Map.Entry<String, String>> remainingCookies = cookies.subList(1, cookies.size());
        writeCookie(hvw, first);
        for (Map.Entry<String, String> cookie : remainingCookies) {
            hvw.write(';');
            hvw.writeWhitespace();
            writeCookie(hvw, cookie);
        }
        return hvw.toString();
    }

    private static void writeCookie(HeaderValueWriter hvw, Map.Entry<String, String> cookie){
        hvw.writeToken(cookie.getKey());
        hvw.write('=');
        hvw.writeTokenOrQuotedString(cookie.getValue());
    }

    public static CookieHeader of(List<Map.Entry<String, String>> cookies) {
        String value = makeValue(cookies);
        return new CookieHeader(new Header(HEADERNAME, value));
    }

}
