/*
 * Reads structured header values character by character on top of CharParser: tokens,
 * double-quoted strings with backslash escapes, words that are either of those, dot-separated
 * chains, and semicolon-separated name=value parameter lists. The composite read methods are built
 * from the simpler ones. Each starts at the current position and skips spaces and tabs after each
 * piece, so a caller can chain several reads over one value. Which characters end a token depends
 * on the special set given to the constructor. The default set has the same characters
 * HeaderValueWriter checks before deciding to quote.
 */
package de.lanritro.integration.adapter.mimemultipart;

import java.text.ParseException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class HeaderParser extends CharParser {

    private static final char HTAB = '\t';
    private static final char SPACE = ' ';

    private static final char EQUALSIGN = '=';
    private static final char DOT = '.';
    private static final char DOUBLEQUOTE = '"';
    private static final char BACKSLASH = '\\';
    private static final char SEMICOLON = ';';

    private static final char[] DEFAULT_SPECIAL_CHARACTERS = new char[] { '"', '(', ')',
            ',', '/', ':', ';', '<', EQUALSIGN, '>', '?', '@', '[', BACKSLASH, ']', '{', '}' };

    /**
     * Visible ASCII characters that may not appear in a token; the array is kept as passed.
     */
    private final char[] specialCharacters;

    public HeaderParser(CharSequence value) {
        this(value, DEFAULT_SPECIAL_CHARACTERS);
    }

    public HeaderParser(CharSequence value, char... specialCharacters) {
        super(value);
        this.specialCharacters = specialCharacters;
    }

    /**
     * Reads one parameter that must be present, then any number of further ones, each introduced
     * by a semicolon. nameMapper is applied to each name only, never to a value.
     */
    public List<Map.Entry<String, String>> readMandaroryTokenEqualsWordPairs(Function<String, String> nameMapper) throws ParseException {
        List<Map.Entry<String, String>> result = new ArrayList<>();
        result.add(readMandatoryTokenEqualsWordPair(nameMapper));
        skipOptionalWhitespace();
        result.addAll(readOptionalTokenEqualsWordPairs(nameMapper));
        return result;
    }

    /**
     * Returns an empty list right away when the next character is not a semicolon. A semicolon
     * followed only by whitespace up to the end adds no entry, so a trailing ';' is accepted.
     * Example: '; a=1; b="x y"' gives [(a, 1), (b, x y)], with the names passed through
     * nameMapper.
     */
    public List<Map.Entry<String, String>> readOptionalTokenEqualsWordPairs(Function<String, String> nameMapper) throws ParseException {
        List<Map.Entry<String, String>> result = new ArrayList<>();
        while ((!finished()) && currentChar() == SEMICOLON) {
            consumeChar(SEMICOLON);
            skipOptionalWhitespace();
            if (!finished()) {
                result.add(readMandatoryTokenEqualsWordPair(nameMapper));
                skipOptionalWhitespace();
            }
        }
        return result;
    }

    /**
     * Spaces or tabs are allowed around the equals sign and after the value. Example: 'charset =
     * "utf-8"' yields (nameMapper("charset"), utf-8), with the quotes removed.
     */
    public Map.Entry<String, String> readMandatoryTokenEqualsWordPair(Function<String, String> nameMapper) throws ParseException {
        String parameterName = readMandatoryToken();
        skipOptionalWhitespace();
        consumeChar(EQUALSIGN);
        skipOptionalWhitespace();
        String parameterValue = readMandatoryWord();
        skipOptionalWhitespace();
        return new AbstractMap.SimpleImmutableEntry<>(nameMapper.apply(parameterName), parameterValue);
    }

    /**
     * The finished check comes first, so a call at the end of input does nothing.
     */
    public void skipOptionalWhitespace() {
        if (finished()) {
            return;
        }
        skipWhile(HeaderParser::isWhitespace);
    }

    /**
     * Spaces and tabs around each dot are dropped and quoted words are unescaped, so 'a . "b c"'
     * yields 'a.b c'.
     */
    public String readMandatoryWordDotWordChain() throws ParseException {
        StringBuilder collector = new StringBuilder();
        collector.append(readMandatoryWord());
        skipOptionalWhitespace();
        while ((!finished()) && currentChar() == DOT) {
            collector.append(consumeChar(DOT));
            skipOptionalWhitespace();
            collector.append(readMandatoryWord());
            skipOptionalWhitespace();
        }
        return collector.toString();
    }

    /**
     * Works like the word chain, but every link must be a token, so a quoted link fails as an
     * empty token.
     */
    public String readMandatoryTokenDotTokenChain() throws ParseException {
        StringBuilder collector = new StringBuilder();
        collector.append(readMandatoryToken());
        skipOptionalWhitespace();
        while ((!finished()) && currentChar() == DOT) {
            collector.append(consumeChar(DOT));
            skipOptionalWhitespace();
            collector.append(readMandatoryToken());
            skipOptionalWhitespace();
        }
        return collector.toString();
    }

    /**
     * A leading double quote selects the quoted-string form. Anything else, including end of
     * input, goes to readMandatoryToken, which fails on an empty token.
     */
    public String readMandatoryWord() throws ParseException {
        if (!finished() && currentChar() == DOUBLEQUOTE) {
            return readMandatoryQuotedString();
        }
        return readMandatoryToken();
    }

    /**
     * Collects runs of plain text, runs of control characters and escape pairs until the closing
     * quote. The outer quotes and escaping backslashes are left out of the result, so the input
     * "a\"b" yields a"b.
     */
    public String readMandatoryQuotedString() throws ParseException {
        consumeChar(DOUBLEQUOTE);
        StringBuilder sb = new StringBuilder();
        while (!finished() && currentChar() != DOUBLEQUOTE) {
            sb.append(consumeWhile(HeaderParser::isDQuoteTextChar));
            sb.append(consumeWhile(HeaderParser::isControl));
            if (currentChar() == BACKSLASH) {
                sb.append(readMandatoryQuotedPair());
                sb.append(consumeWhile(HeaderParser::isControl));
            }
        }
        consumeChar(DOUBLEQUOTE);
        return sb.toString();
    }

    /**
     * The character after the backslash is taken literally and may be anything but a control
     * character, including a quote or a backslash.
     */
    public String readMandatoryQuotedPair() throws ParseException {
        consumeChar(BACKSLASH);
        return consumeOne(HeaderParser::isQuotableChar);
    }

    /**
     * A token is the longest run of visible ASCII characters outside the special set. An empty
     * run, including one at end of input, is a parse error.
     */
    public String readMandatoryToken() throws ParseException {
        String token = finished() ? "" : consumeWhile(this::isTokenChar);
        if (token == null || token.isEmpty()) {
            throwParseException("expected mandatory token");
        }
        return token;
    }

    // static helpers

    static boolean isWhitespace(char c) {
        return c == HTAB || c == SPACE;
    }

    /**
     * This is an instance method because the special set belongs to each parser.
     */
    boolean isTokenChar(char c) {
        return isVChar(c) && !isSpecial(c);
    }

    static boolean isVChar(char c) {
        return c >= '!' && c <= '~'; // %x21-%x7E
    }

    static boolean isDQuoteTextChar(char c) {
        return c != DOUBLEQUOTE && c != BACKSLASH && !isControl(c);
    }

    static boolean isQuotableChar(char c) {
        return !isControl(c);
    }

    /**
     * Control means 0x00 to 0x1F except tab, plus DEL (127). Space and tab are whitespace, not
     * control, and characters above 0x7F are neither.
     */
    static boolean isControl(char c) {
        return (c < SPACE && !isWhitespace(c)) || c == 127;
    }

    boolean isSpecial(char c) {
        for (Character specialCharacter : specialCharacters) {
            if (specialCharacter.equals(c)) {
                return true;
            }
        }
        return false;
    }
}
