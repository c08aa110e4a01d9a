/*
 * Builds one header value text by appending to a single buffer, which toString returns. Token
 * checks use visible ASCII minus the same special characters as HeaderParser's default set.
 * writeTokenOrQuotedString picks the bare or the quoted form from that check.
 */
package de.lanritro.integration.adapter.mimemultipart;

public class HeaderValueWriter {

    /**
     * Everything written accumulates here and nothing is ever removed, so one writer builds one
     * value.
     */
    private StringBuilder content = new StringBuilder();

    public void writeWhitespace() {
        content.append(' ');
    }

    public void write(char c) {
        content.append(c);
    }

    public void write(String text) {
        content.append(text);
    }

    /**
     * Rejects null, the empty string and any string with a character outside visible ASCII or in
     * the special set; for example, 'text/plain' fails on '/'. The check runs before anything is
     * appended, so a rejected token leaves the content unchanged.
     */
    public void writeToken(String token) {
        if (token == null) {
            throw new IllegalArgumentException("token cannot be null");
        }
        if (token.isEmpty()) {
            throw new IllegalArgumentException("token must contain atleast one character");
        }
        for (int i = 0; i < token.length(); i++) {
            if (!isTokenChar(token.charAt(i))) {
                throw new IllegalArgumentException("token contains illegal character: '" + token.charAt(i) + "'");
            }
        }
        content.append(token);
    }

    /**
     * A non-empty string made only of token characters is written bare, and everything else is
     * quoted. Examples: abc stays abc, 'a b' becomes "a b", and the empty string becomes "".
     */
    public void writeTokenOrQuotedString(String word) {
        if (word == null) {
            throw new IllegalArgumentException("word cannot be null");
        }

        boolean tokenOk = true;
        for (int i = 0; i < word.length(); i++) {
            tokenOk = tokenOk && isTokenChar(word.charAt(i));
        }
        tokenOk = tokenOk && !word.isEmpty();

        if (tokenOk) {
            writeToken(word);
        } else {
            writeQuotedString(word);
        }
    }

    /**
     * Only double quote and backslash get a preceding backslash; every other character is copied
     * unchanged. Example: x"y becomes "x\"y".
     */
    private void writeQuotedString(String word) {
        char quote = '"';
        char backslash = '\\';
        content.append(quote);
        for (int i = 0; i < word.length(); i++) {
            char currentChar = word.charAt(i);
            boolean needsQuoting = currentChar == quote || currentChar == backslash;
            if (needsQuoting) {
                content.append(backslash);
            }
            content.append(currentChar);
        }
        content.append(quote);
    }

    @Override
    public String toString() {
        return content.toString();
    }

    // static helpers

    private static boolean isTokenChar(char c) {
        return isVChar(c) && !isSpecial(c);
    }

    private static boolean isVChar(char c) {
        return c >= '!' && c <= '~'; // %x21-%x7E
    }

    private static boolean isSpecial(char c) {
        switch(c) {
            case '"':
            case '(':
            case ')':
            case ',':
            case '/':
            case ':':
            case ';':
            case '<':
            case '=':
            case '>':
            case '?':
            case '@':
            case '[':
            case '\\':
            case ']':
            case '{':
            case '}':
                return true;
            default:
                return false;
        }
    }

}
