/*
 * A multipart MIME part: headers, the bytes before the first boundary (prolog), the child parts in
 * order, and the bytes after the closing boundary (epilog).
 */
package de.lanritro.integration.adapter.mimemultipart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiPart extends MimePart {

    private ByteString prolog;
    /**
     * Copied into an unmodifiable list, so later changes to the caller's list do not reach this
     * part; prolog and epilog are stored as passed.
     */
    private List<MimePart> children;
    private ByteString epilog;

    public MultiPart(List<Header> headers, ByteString prolog, List<? extends MimePart> children, ByteString epilog) {
        super(headers);
        this.prolog = prolog;
        this.epilog = epilog;
        this.children = Collections.unmodifiableList(new ArrayList<>(children));
    }

    @Override
    public MimePartType getPartType() {
        return MimePartType.MULTIPART;
    }

    public ByteString getProlog() {
        return prolog;
    }

    public ByteString getEpilog() {
        return epilog;
    }

    public List<MimePart> getChildren() {
        return children;
    }

}
