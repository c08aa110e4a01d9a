/*
 * Walks a CharSequence with one forward-only cursor, pos, which each consume and skip method moves
 * past the characters it accepts and never moves back. The header value parsers build on these
 * primitives. Single-character expectations throw ParseException carrying the current offset,
 * while the while/until scanners return whatever run matches. Matcher predicates combine through
 * not and singleChar.
 */
package de.lanritro.integration.adapter.mimemultipart;

import java.text.ParseException;

public class CharParser {

    private CharSequence value;
    /**
     * Index of the next unread character; finished() becomes true once it reaches the length.
     */
    private int pos = 0;

    public interface Matcher {
        boolean match(char c);
    }

    public CharParser(CharSequence value) {
        this.value = value;

    }

    public char currentChar() {
        if (finished()) {
            throw new IllegalStateException("cannot get current char, parser is finished");
        }
        return value.charAt(pos);
    }

    /**
     * Advances by one only on an exact match; on a mismatch or at end of input pos stays put, and
     * the ParseException offset is that position.
     */
    public String consumeChar(char target) throws ParseException {
        if (finished()) {
            throw new ParseException("expected '" + target + "' found end of input", pos);
        }
        char currentChar = currentChar();
        if (currentChar == target) {
            pos++;
            return Character.toString(currentChar);
        } else {
            throw new ParseException("expected '" + target + "' found '" + currentChar + "'", pos);
        }
    }

    public String consumeOne(Matcher matcher) throws ParseException {
        if (finished()) {
            throw new ParseException("expected a character found end of input", pos);
        }
        char currentChar = currentChar();
        if (matcher.match(currentChar)) {
            pos++;
            return Character.toString(currentChar);
        } else {
            throw new ParseException("current char does not match expectations found '" + currentChar + "'", pos);
        }
    }

    public String consumeUntil(Matcher matcher) {
        return consumeWhile(not(matcher));
    }

    /**
     * Must not be called at end of input, where it throws IllegalStateException. Collects the
     * longest run of matching characters, so on 'abc;d' consumeUntil(singleChar(';')) returns
     * 'abc' and leaves pos at 3 on the ';'. Returns an empty string when the first character
     * fails.
     */
    public String consumeWhile(Matcher matcher) {
        if (finished()) {
            throw new IllegalStateException("cannot get current char, parser is finished");
        }
        int start = pos;
        while (!finished() && matcher.match(value.charAt(pos))) {
            pos++;
        }
        if (start == pos) {
            return "";
        }
        StringBuilder sb = new StringBuilder(pos - start);
        sb.append(value, start, pos);
        return sb.toString();
    }

    public int skipUntil(Matcher matcher) {
        return skipWhile(not(matcher));
    }

    public int skipWhile(Matcher matcher) {
        return consumeWhile(matcher).length();
    }

    public boolean finished() {
        return pos >= value.length();
    }

    public void throwParseException(String message) throws ParseException {
        throw new ParseException(message, pos);
    }

    public static Matcher not(Matcher matcher) {
        return c -> !matcher.match(c);
    }

    public static Matcher singleChar(char target) {
        return c -> target == c;
    }

}
