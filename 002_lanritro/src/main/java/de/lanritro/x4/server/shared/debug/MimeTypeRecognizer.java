package de.lanritro.x4.server.shared.debug;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Helferklasse um aus einem Byte Array den Mime Typ zu erkennen
 */
public class MimeTypeRecognizer {

	public static Map<String, String> htMIMMEtypes = new ConcurrentHashMap<>();
	static {
		htMIMMEtypes.put("", "application/pdf");
		htMIMMEtypes.put("", "image/jpeg");
		htMIMMEtypes.put("GIF8", "image/gif");
		htMIMMEtypes.put("", "image/bmp");
		htMIMMEtypes.put("", "video/mpeg");
		htMIMMEtypes.put("", "video/mpeg");
	}

	private MimeTypeRecognizer() {
		// do nothing
	}

	public static int unsignedByteToInt(byte b) {
		return (int) b & 0xFF;
	}

	public static String getMIMEtype(byte[] header) {
		// compares the leading header bytes with each key, 'x' matches any byte
		for (String key : htMIMMEtypes.keySet()) {

			boolean passed = true;
			for (int idx = 0; idx < key.length() - 1; idx++) {
				final int hval = unsignedByteToInt(header[idx]);
				if (key.charAt(idx) != 'x' && hval != key.charAt(idx)) {
					passed = false;
					break;
				}
			}

			if (passed) {
				return htMIMMEtypes.get(key);
			}
		}

		return null; // other
	}

}
