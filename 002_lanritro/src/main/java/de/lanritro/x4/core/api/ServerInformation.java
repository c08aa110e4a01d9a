package de.lanritro.x4.core.api;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Facts about the machine this server runs on.
 */
public final class ServerInformation {

	private ServerInformation() {
	}

	/**
	 * The name profiling events carry, so that each host can find the executions it started.
	 */
	public static String getHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e) {
			return "localhost";
		}
	}
}
