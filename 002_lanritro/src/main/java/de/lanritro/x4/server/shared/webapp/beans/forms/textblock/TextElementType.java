/*
 * Plain enum naming the kinds of element a text block can hold.
 */
package de.lanritro.x4.server.shared.webapp.beans.forms.textblock;

public enum TextElementType {
	PLAIN,
	SPAN,
	PARAGRAPH,
	BREAK,
	BINDING,
	TRANSLATION,
	LINK;
}
