/*
 * A MIME part without children that holds its headers and its body bytes; getPartType reports
 * LEAFPART.
 */
package de.lanritro.integration.adapter.mimemultipart;

import java.util.List;

public class LeafPart extends MimePart {

    private ByteString body;

    public LeafPart(List<Header> headers, ByteString body) {
        super(headers);
        this.body = body;
    }

    @Override
    public MimePartType getPartType() {
        return MimePartType.LEAFPART;
    }

    public ByteString getBody() {
        return body;
    }

}
