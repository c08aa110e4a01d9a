/*
 * Holds string keys naming the icon of each adapter kind; it has only constants, and the private
 * constructor blocks instances.
 */
package de.lanritro.x4.server.shared.adapters;

public final class IconKeys {

	public static final String FUNCTION_ICON_KEY = "function.adapter.icon";

	@Deprecated
	public static final String TRANSFER_ICON_KEY = "transfer.adapter.icon";

	public static final String CONVERTER_ICON_KEY = "converter.adapter.icon";

	public static final String CONNECTOR_ICON_KEY = "connector.adapter.icon";

	private IconKeys() {
		// prevent instantiation
	}

}
