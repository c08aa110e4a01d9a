/*
 * Checks that the list adapter keeps commas inside values across a write and read, and how it
 * treats blank text and empty lists.
 */
package de.lanritro.x4.core.api.jaxb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

class CommaSeparatedListAdapterTest {

	private final CommaSeparatedListAdapter adapter = new CommaSeparatedListAdapter();

	@Test
	void escapedCommasSurviveTheRoundTrip() throws Exception {
		List<String> roles = List.of("a,b", "c");
		String text = adapter.marshal(roles);
		// A comma inside a value is written as the character reference &#44;, so only separators
		// stay literal commas: "a,b" and "c" become "a&#44;b,c".
		assertEquals("a&#44;b,c", text);
		assertEquals(roles, adapter.unmarshal(text));
	}

	@Test
	void blankAndEmptyValues() throws Exception {
		// Whitespace-only text gives an empty list, and an empty list marshals to null rather than
		// to an empty string.
		assertEquals(List.of(), adapter.unmarshal("  "));
		assertNull(adapter.marshal(List.of()));
	}
}
