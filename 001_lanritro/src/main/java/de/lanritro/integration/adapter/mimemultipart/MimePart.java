/*
 * Common base of leaf and multipart parts: it keeps an unmodifiable copy of the header list, and
 * each subclass reports its kind so callers such as XmlIo can cast.
 */
package de.lanritro.integration.adapter.mimemultipart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class MimePart {

    private List<Header> headers;

    public MimePart(List<Header> headers) {
        this.headers = Collections.unmodifiableList(new ArrayList<>(headers));
    }

    public abstract MimePartType getPartType();

    public List<Header> getHeaders() {
        return headers;
    }


}
