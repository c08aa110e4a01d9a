/*
 * Represents a Content-Disposition header as a disposition token plus an ordered list of
 * name/value parameters. Parsing runs from the Header constructor through parseHeaderValue. The
 * XML form adds Disposition and Parameter children. fromElement goes the other way by writing
 * those children back into a header value string and parsing that again, so both directions pass
 * the same parser.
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

public class ContentDispositionHeader extends Header {

    private static final String HEADERNAME = "content-disposition";

    private String disposition;
    /**
     * A list keeps parameter order and allows repeated names, which a map would not.
     */
    private List<Map.Entry<String, String>> parameters;

    /**
     * The base header's name must equal content-disposition ignoring case, otherwise the Header
     * constructor throws IllegalArgumentException; a malformed value surfaces the same way.
     */
    public ContentDispositionHeader(Header base) {
        super(HEADERNAME, base.getName(), base.getValue());
    }

    @Override
    protected void parseHeaderValue(String value) throws ParseException {
        // Runs inside the superclass constructor, so disposition and parameters must stay without
        // field initializers, which would run afterwards and overwrite them. Parameter names go
        // through String::toLowerCase, while the disposition keeps its case.
        HeaderParser parser = new HeaderParser(value);
        parser.skipOptionalWhitespace();
        disposition = parser.readMandatoryToken();
        parser.skipOptionalWhitespace();
        parameters = parser.readOptionalTokenEqualsWordPairs(String::toLowerCase);
    }

    public String getDisposition() {
        return disposition;
    }

    public List<Map.Entry<String, String>> getParameters() {
        return parameters;
    }

    @Override
    protected void extendXmlElement(Element base) {
        addTo(base, "Disposition", disposition);
        for (Map.Entry<String, String> entry : parameters) {
            Element parameter = new Element("Parameter");
            addTo(parameter, "Name", entry.getKey());
            addTo(parameter, "Value", entry.getValue());
            base.appendChild(parameter);
        }
    }

    public static ContentDispositionHeader fromElement(Element base) {
        Optional<String> disposition = getTextFromChild(base, "Disposition");
        if (!disposition.isPresent()) {
            throw new IllegalArgumentException("mandatory element Dispostion is missing");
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
        // The XML Value child is not read; the value is rebuilt from Disposition and Parameter and
        // parsed again. For example, Disposition 'form-data' with parameter name/field1 yields
        // 'form-data;', whitespace, then 'name=field1'.
        String value = makeValue(disposition.get(), parameters);
        return new ContentDispositionHeader(new Header(HEADERNAME, value));
    }

    private static String makeValue(String disposition, List<Map.Entry<String, String>> parameters) {
        HeaderValueWriter hvw = new HeaderValueWriter();
        hvw.writeToken(disposition);
        for (Map.Entry<String, String> param : parameters) {
            hvw.write(';');
            hvw.writeWhitespace();
            hvw.writeToken(param.getKey());
            hvw.write('=');
            hvw.writeTokenOrQuotedString(param.getValue());
        }
        return hvw.toString();
    }

}
