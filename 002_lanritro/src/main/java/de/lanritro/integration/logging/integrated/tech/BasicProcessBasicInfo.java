/*
 * A serializable pair of repository user id and process name, whose combined form joins the two
 * with a slash.
 */
package de.lanritro.integration.logging.integrated.tech;

import java.io.Serializable;

public class BasicProcessBasicInfo
	implements ProcessBasicInfo, Serializable
{
	private static final long serialVersionUID = 1L;

	private final String userId;
	private final String processName;

	public BasicProcessBasicInfo(String userId, String processName)
	{
		this.userId = userId;
		this.processName = processName;
	}

	@Override
	public String getUserId()
	{
		return userId;
	}

	@Override
	public String getProcessName()
	{
		return processName;
	}

	/**
	 * For example "repo" and "Project/Processes/Main.wrf" give "repo/Project/Processes/Main.wrf".
	 */
	@Override
	public String getUserIdAndProcessName()
	{
		// A null part shows as the text null, since string concatenation turns a null reference
		// into "null".
		return userId + "/" + processName;
	}
}
