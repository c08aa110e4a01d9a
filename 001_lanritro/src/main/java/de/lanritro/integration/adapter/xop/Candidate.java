package de.lanritro.integration.adapter.xop;

import de.lanritro.integration.adapter.mimemultipart.ByteString;
import de.lanritro.integration.adapter.mimemultipart.Header;
import de.lanritro.integration.adapter.mimemultipart.LeafPart;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import nu.xom.Attribute;
import nu.xom.Element;
import nu.xom.Node;
import nu.xom.Nodes;
import nu.xom.ProcessingInstruction;
import nu.xom.Text;

/**
 * The {@link Candidate} wraps base64Binary elements and processes them using
 * methods specific to XOP, such as calculation of potential savings and
 * extraction.
 */
public class Candidate{
	/**
	 * Subtracted once per extracted part in calculateSavings.
	 */
	private static final int OVERHEAD_PER_PART = 261;
	private final Element element;
	private final String mediaType;


	/**
	 *
	 * @param element the XML element this Candidate is to refer to.
	 */
	public Candidate(Element element) {
		this.element = Objects.requireNonNull(element);
		List<Node> children = new ArrayList<>(element.getChildCount());
		for (int i = 0; i < element.getChildCount(); i++) {
			children.add(element.getChild(i));
		}

		// Taken from the first "xop-candidate" processing instruction among the direct children,
		// trimmed. When that instruction is absent or blank, the value is
		// "application/octet-stream".
		this.mediaType =
			children.stream()
			.filter(ProcessingInstruction.class::isInstance).map(ProcessingInstruction.class::cast)
			.filter(pi -> "xop-candidate".equals(pi.getTarget()))
			.findFirst()
			.map(ProcessingInstruction::getValue)
			.map(String::trim)
			.filter(not(String::isEmpty))
			.orElse("application/octet-stream");
	}


	/**
	 * Makes the character content of the element consistent with
	 * it being a base 64 encoded value.
	 *
	 * <p>
	 * Characters outside the base 64 alphabet are deleted (not
	 * replaced); non-text children are dropped.
	 *
	 * <p>
	 * The position of the padding equals signs is not checked.
	 */
	public void normalizeContent() {
		StringBuilder content = new StringBuilder();

		// All children are removed; only their concatenated text
		// is appended again.
		Nodes children = element.removeChildren();
		for (int i = 0; i < children.size(); i++) {
			Node child = children.get(i);
			if (child instanceof Text) {
				content.append(child.getValue());
			}
		}

		// When there was no text, the element is left with no children at all.
		if (content.length() > 0) {
			// Walks backwards so that deleteCharAt does not shift characters that have not been
			// checked yet.
			for (int i = content.length() - 1; i >= 0; i--) {
				char current = content.charAt(i);
				if (!isBase64Char(current)) {
					content.deleteCharAt(i);
				}
			}

			element.appendChild(content.toString());
		}
	}


	private boolean isBase64Char(char c) {
		if ('a' <= c && c <= 'z') {
			return true;
		}
		if ('A' <= c && c <= 'Z') {
			return true;
		}
		if ('0' <= c && c <= '9') {
			return true;
		}
		if (c == '+' || c == '/' || c == '=') {
			return true;
		}

		return false;
	}


	/**
	 * Calculates the savings achieved by extraction of this candidate.
	 *
	 * @return the savings in octets.
	 */
	public int calculateSavings() {
		String base64String = element.getValue();
		int base64Length = base64String.length();
		// Empty content reports Integer.MIN_VALUE instead of a computed figure.
		if (base64Length == 0) { return Integer.MIN_VALUE; }

		// Roughly one octet in four of the base64 text is saved, plus one for each trailing '='.
		// For example, 400 chars ending in "==" give 101 + 2 = 103, and 103 - 261 - 24
		// (octet-stream) = -182. 4000 chars without padding give 1000 - 261 - 24 = 715.
		int overhead = (base64Length + 3) / 4;

		if (base64String.charAt(base64Length - 1) == '=') {
			overhead++;
		}

		if (base64Length > 1 && base64String.charAt(base64Length - 2) == '=') {
			overhead++;
		}

		return overhead - OVERHEAD_PER_PART - mediaType.length();
	}


	/**
	 * Actually does the extraction, removing the data from the XML tree
	 * and replacing it using an xop:include element.
	 *
	 * @param contentId the content-id to assign the new attachment. Must not be null.
	 * @return the LeafPart containing the data that was replaced
	 */
	public LeafPart transform(String contentId) {
		// Mutates the element: its current value is decoded into the attachment and then replaced
		// by a single xop:Include child. The href carries the bare id, while the content-id header
		// wraps it in angle brackets.
		Objects.requireNonNull(contentId, "Content-id must not be null");

		List<Header> headers = makeAttachmentHeaders(contentId);
		ByteString content = ByteString.fromBase64(element.getValue());
		LeafPart attachment = new LeafPart(headers, content);

		Element xopInclude = new Element("Include", "http://www.w3.org/2004/08/xop/include");
		xopInclude.setNamespacePrefix("xop");
		xopInclude.addAttribute(new Attribute("href", "cid:" + contentId));

		element.removeChildren();
		element.appendChild(xopInclude);

		return attachment;
	}


	private List<Header> makeAttachmentHeaders(String contentId) {
		List<Header> headers = new ArrayList<Header>(3);
		headers.add(Header.from("content-type", mediaType));
		headers.add(Header.from("content-transfer-encoding", "binary"));
		headers.add(Header.from("content-id", "<" + contentId + ">"));
		return headers;
	}


	private static <T> Predicate<T> not(Predicate<T> base) {
		return base.negate();
	}
}
