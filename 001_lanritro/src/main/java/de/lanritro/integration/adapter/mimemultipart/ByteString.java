/*
 * Holds a byte sequence that the MIME code uses for lines, boundaries and bodies, with equals and
 * hashCode computed over the bytes so instances work as HashSet keys in the boundary conflict
 * search. Public constructors copy caller arrays; only fromBase64 keeps its freshly decoded array.
 * substring returns the same instance for the full range and the shared EMPTY for a zero-length
 * range.
 */
package de.lanritro.integration.adapter.mimemultipart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.Arrays;
import java.util.Base64;
import java.util.Objects;

public class ByteString {
    private static final byte[] EMPTYARRAY = new byte[0];
    private final byte[] value;

    public static final ByteString EMPTY = new ByteString();

    /**
     * Shares EMPTY for an empty result; otherwise keeps the freshly decoded array, which nothing
     * else references, without copying.
     */
    public static ByteString fromBase64(String base64) {
        byte[] bytes = Base64.getMimeDecoder().decode(base64);
        if (bytes.length == 0) {
            return EMPTY;
        }
        return new ByteString(bytes, true);
    }

    /**
     * Charset.encode replaces unmappable characters; the CharsetEncoder overload below throws
     * CharacterCodingException instead.
     */
    public ByteString(Charset encoding, CharSequence value) {
        this.value = remainingBytes(encoding.encode(CharBuffer.wrap(value)));
    }

    public ByteString(CharsetEncoder encoding, CharSequence value) throws CharacterCodingException {
        this.value = remainingBytes(encoding.encode(CharBuffer.wrap(value)));
    }

    /**
     * The bytes from the buffer's position to its limit; the backing array may be longer.
     */
    private static byte[] remainingBytes(ByteBuffer encoded) {
        // An encoder may return a buffer of, say, capacity 16 holding 3 bytes; only those 3 are
        // copied.
        return Arrays.copyOfRange(encoded.array(), encoded.arrayOffset() + encoded.position(), encoded.arrayOffset() + encoded.limit());
    }

    public ByteString() {
        value = EMPTYARRAY;
    }

    public ByteString(byte... value) {
        this(value, false);
    }

    /**
     * The array is kept as is only when isSafeToKeep is true; otherwise a copy isolates this
     * instance from the caller.
     */
    private ByteString(byte[] value, boolean isSafeToKeep) {
        if (isSafeToKeep) {
            this.value = Objects.requireNonNull(value);
        } else {
            this.value = Arrays.copyOf(value, value.length);
        }
    }

    /**
     * Arrays.copyOfRange would pad with zero bytes when to exceeds the length, so that case is
     * rejected explicitly.
     */
    public ByteString(byte[] value, int from, int to) {
        if (to > value.length) {
            throw new ArrayIndexOutOfBoundsException(to);
        }
        this.value = Arrays.copyOfRange(value, from, to);
    }

    public ByteString(ByteArrayOutputStream baos) {
        this.value = baos.toByteArray();
    }

    public String toString(Charset encoding) {
        return encoding.decode(ByteBuffer.wrap(value)).toString();
    }

    public String toString(CharsetDecoder encoding) throws CharacterCodingException {
        return encoding.decode(ByteBuffer.wrap(value)).toString();
    }

    public String toBase64String() {
        return Base64.getEncoder().encodeToString(value);
    }

    public InputStream toInputStream() {
        return new ByteArrayInputStream(value);
    }

    public int length() {
        return value.length;
    }

    public byte byteAt(int index) {
        return value[index];
    }

    /**
     * Returns a copy so callers cannot change the contents; toBytesBufferRO gives a read-only view
     * without copying.
     */
    public byte[] toBytesArray() {
        return Arrays.copyOf(value, value.length);
    }

    public ByteBuffer toBytesBufferRO() {
        return ByteBuffer.wrap(value).asReadOnlyBuffer();
    }

    public void appendTo(ByteArrayOutputStream baos) {
        baos.write(value, 0, value.length);
    }

    public void appendTo(OutputStream os) throws IOException {
        os.write(value);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(value);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ByteString) {
            ByteString other = (ByteString) obj;
            return Arrays.equals(value, other.value);
        }
        return false;
    }

    public ByteString substring(int from) {
        return substring(from, value.length);
    }

    /**
     * Full range returns this and an empty range returns EMPTY, so no array is allocated in those
     * cases.
     */
    public ByteString substring(int from, int to) {
        if (from == 0 && to == value.length) {
            return this;
        }
        if (from == to) {
            return ByteString.EMPTY;
        }
        return new ByteString(value, from, to);
    }

    /**
     * Clamps both ends into range: with length 5, (3, 10) becomes (3, 5) and (7, 9) becomes (5,
     * 5), which gives EMPTY.
     */
    public ByteString substringSafe(int from, int to) {
        int effectiveFrom = Math.max(0, Math.min(from, value.length));
        int effectiveTo = Math.max(effectiveFrom, Math.min(to, value.length));
        return substring(effectiveFrom, effectiveTo);
    }

    /**
     * Ceiling division gives the chunk count: length 10 with chunk size 4 gives 3 chunks, [0,4),
     * [4,8) and [8,10). An empty string yields one EMPTY chunk.
     */
    public ByteString[] splitEvery(int chunkSize) {
        if (chunkSize <= 0) {
            throw new IllegalArgumentException("the chunkSize has to be a positive integer");
        }
        if (this.length() == 0) {
            return new ByteString[]{ByteString.EMPTY};
        }
        int chunks = (this.length() + (chunkSize - 1)) / chunkSize;
        ByteString[] output = new ByteString[chunks];
        for (int i = 0; i < chunks; i++) {
            output[i] = this.substringSafe(i * chunkSize, (i + 1) * chunkSize);
        }
        return output;
    }
}
