package de.lanritro.x4.server.shared.debug;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Diese Klasse enthält die Daten für die Verwaltung der Daten eines Quickwatches.
 */
@XmlRootElement(name = "QuickWatch")
@XmlAccessorType(XmlAccessType.FIELD)
public class QuickWatch
{
	/**
	 * Liste von {@link QuickWatchItem} Objekten
	 */
	@XmlElementWrapper(name = "Variables")
	@XmlElement(name = "Variable")
	private List<QuickWatchItem> variables = new ArrayList<QuickWatchItem>();

	/**
	 * Die Platzhalter als {@link QuickWatchPlaceholders} Objekt
	 */
	@XmlElement(name = "Placeholders")
	private QuickWatchPlaceholders placeholders;

	/**
	 * Liste von {@link QuickWatchItem} Objekten
	 */
	@XmlElementWrapper(name = "DynamicParameters")
	@XmlElement(name = "DynamicParameter")
	private List<QuickWatchItem> dynamicParameters = new ArrayList<QuickWatchItem>();

	/**
	 * Erzeugt eine neue leere Instanz eines {@link QuickWatch} Objektes.
	 */
	public QuickWatch()
	{
	}

	/**
	 * Liefert alle von der Platzhaltersuche gefundene Variablen
	 */
	public List<QuickWatchItem> getVariables()
	{
		return variables;
	}

	/**
	 * Setzt die von der Platzhaltersuche gefundenen Variablen
	 */
	public void setVariables(final List<QuickWatchItem> variables)
	{
		this.variables = variables;
	}

	/**
	 * Liefert alle Platzhalter, Systemplatzhalter und ProjektParameter
	 */
	public QuickWatchPlaceholders getPlaceholders()
	{
		return this.placeholders;
	}

	/**
	 * Setzt die Platzhalter, Systemplatzhalter und ProjektParameter
	 */
	public void setPlaceholders(final QuickWatchPlaceholders placeholders)
	{
		this.placeholders = placeholders;
	}
	public List<QuickWatchItem> getDynamicParameters()
	{
		return dynamicParameters;
	}

	public void setDynamicParameters(final List<QuickWatchItem> dynamicParameters)
	{
		this.dynamicParameters = dynamicParameters;
	}
}
