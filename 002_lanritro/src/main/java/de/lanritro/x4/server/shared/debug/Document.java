package de.lanritro.x4.server.shared.debug;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlValue;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Diese Klasse enthält die Daten eines Dokumentes.
 */
@XmlRootElement(name = "Document")
@XmlAccessorType(XmlAccessType.FIELD)
public class Document implements Serializable
{

	private static final Map<String, String> MIMETYPE_2_FILE_EXTENSION = new ConcurrentHashMap<String, String>();

	static {
		MIMETYPE_2_FILE_EXTENSION.put("application/pdf", ".pdf");
		MIMETYPE_2_FILE_EXTENSION.put("image/jpeg", ".jpg");
		MIMETYPE_2_FILE_EXTENSION.put("image/gif", ".gif");
		MIMETYPE_2_FILE_EXTENSION.put("image/bmp", ".bmp");
		MIMETYPE_2_FILE_EXTENSION.put("image/jp2", "");
		MIMETYPE_2_FILE_EXTENSION.put("image/png", ".png");
		MIMETYPE_2_FILE_EXTENSION.put("image/x-portable-anymap", "");
		MIMETYPE_2_FILE_EXTENSION.put("image/tiff", "");
		MIMETYPE_2_FILE_EXTENSION.put("image/tiff", ".tiff");
		MIMETYPE_2_FILE_EXTENSION.put("", "");
		MIMETYPE_2_FILE_EXTENSION.put("video/mpeg", ".mpeg");
		MIMETYPE_2_FILE_EXTENSION.put("application/vnd.ms-excel", "");
		MIMETYPE_2_FILE_EXTENSION.put(
				"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
				"");
		MIMETYPE_2_FILE_EXTENSION.put("text/xml", ".xml");
		MIMETYPE_2_FILE_EXTENSION.put("application/xml", ".xml");
		MIMETYPE_2_FILE_EXTENSION.put("application/zip", ".zip");
		MIMETYPE_2_FILE_EXTENSION.put("application/postscript", "");
		MIMETYPE_2_FILE_EXTENSION.put("image/svg+xml", ".svg");
	}

	/**
	 * generated serial version uid
	 */
	private static final long serialVersionUID = -545061246112865159L;

	/**
	 * Der Inhalt des Dokumentes
	 */
	@XmlValue
	private byte[] content;

	/**
	 * Der Mime-Type des Dokumentes
	 */
	@XmlAttribute
	private String mimeType;

	@XmlAttribute
	private String encoding;

	/**
	 * Erstellt ein neues leeres Dokument-Objekt
	 */
	public Document()
	{

	}

	/**
	 * Erstellt ein neues Dokument-Objekt
	 *
	 * @param content
	 *            der Bytearray des Dokumentes
	 * @param encoding
	 *            die Kodierung der String Daten bspw UTF-8
	 * @param mimeType
	 *            der Mime-Type des Dokumentes
	 */
	public Document(final byte[] content, final String encoding,
			final String mimeType)
	{
		super();
		this.content = content;
		this.encoding = encoding;
		this.mimeType = mimeType;
	}

	/**
	 * Hilfsmethode zum Ermitteln der Dateierweiterung mit Hilfe des MimeTyps.
	 *
	 * @param mimeType
	 *            der mimeType
	 * @return Die Dateierweiterung inkl . oder "" wenn diese nicht bekannt
	 *         ist.
	 */
	public static String calculateFileEnding(final String mimeType)
	{
		if (mimeType != null && MIMETYPE_2_FILE_EXTENSION.get(mimeType) != null)
		{
			return MIMETYPE_2_FILE_EXTENSION.get(mimeType);
		}

		return "";
	}

	public byte[] getContent()
	{
		return content;
	}

	public void setContent(final byte[] content)
	{
		this.content = content;
	}

	public String getMimeType()
	{
		return mimeType;
	}

	public void setMimeType(final String mimeType)
	{
		this.mimeType = mimeType;
	}

	public void setEncoding(final String enc)
	{
		encoding = enc;
	}

	public String getEncoding()
	{
		return encoding;
	}

}
