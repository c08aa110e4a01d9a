package de.lanritro.x4.server.shared.debug;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlElementWrapper;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * XML Model Klasse für die Platzhalter und die Projektparameter
 */
@XmlType(name = "Placeholders")
@XmlAccessorType(XmlAccessType.FIELD)
public class QuickWatchPlaceholders
{
	/**
	 * Liste von {@link QuickWatchItem} Objekten
	 */
	@XmlElementWrapper(name = "CustomPlaceholders")
	@XmlElement(name = "CustomPlaceholder")
	private List<QuickWatchItem> customPlaceholders = new ArrayList<QuickWatchItem>();

	/**
	 * Liste von {@link QuickWatchItem} Objekten
	 */
	@XmlElementWrapper(name = "SystemPlaceholders")
	@XmlElement(name = "SystemPlaceholder")
	private List<QuickWatchItem> systemPlaceholders = new ArrayList<QuickWatchItem>();

	/**
	 * Liste von {@link QuickWatchItem} Objekten
	 */
	@XmlElementWrapper(name = "ProjectParameters")
	@XmlElement(name = "ProjectParameter")
	private List<QuickWatchItem> projectParameters = new ArrayList<QuickWatchItem>();

	public QuickWatchPlaceholders()
	{
		super();
	}

	/**
	 * Konstruktor, der die Listen eines anderen Objektes übernimmt
	 *
	 * @param other
	 *            the object whose lists are copied
	 */
	public QuickWatchPlaceholders(final QuickWatchPlaceholders other)
	{
		super();
		this.customPlaceholders.addAll(other.getCustomPlaceholders());
		this.projectParameters.addAll(other.getProjectParameters());
		this.systemPlaceholders.addAll(other.getSystemPlaceholders());
	}

	public List<QuickWatchItem> getCustomPlaceholders()
	{
		return customPlaceholders;
	}

	public void setCustomPlaceholders(final List<QuickWatchItem> customPlaceholders)
	{
		this.customPlaceholders = customPlaceholders;
	}

	public List<QuickWatchItem> getSystemPlaceholders()
	{
		return systemPlaceholders;
	}

	public void setSystemPlaceholders(final List<QuickWatchItem> systemPlaceholders)
	{
		this.systemPlaceholders = systemPlaceholders;
	}

	public List<QuickWatchItem> getProjectParameters()
	{
		return projectParameters;
	}

	public void setProjectParameters(final List<QuickWatchItem> projectParameters)
	{
		this.projectParameters = projectParameters;
	}

	/**
	 * Returns all custom, project and system placeholders
	 *
	 * @return all placeholders.
	 */
	public List<QuickWatchItem> getAll()
	{
		ArrayList<QuickWatchItem> allPlaceholders = new ArrayList<>();
		allPlaceholders.addAll(customPlaceholders);
		allPlaceholders.addAll(projectParameters);
		allPlaceholders.addAll(systemPlaceholders);
		return allPlaceholders;
	}
}
