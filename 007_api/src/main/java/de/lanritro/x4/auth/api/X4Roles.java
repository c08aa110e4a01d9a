/*
 * Holds the role-name strings for developer, per-workspace and administrator access; it cannot be
 * instantiated.
 */
package de.lanritro.x4.auth.api;

public final class X4Roles {

	public static final String DEVELOPER_ROLE = "x4_dev_access";

	public static final String WORKSPACE_ROLE_PREFIX = "x4_dev_access_";

	public static final String ADMINISTRATOR_ROLE = "x4_admin_access";

	/**
	 * Equals WORKSPACE_ROLE_PREFIX followed by an asterisk.
	 */
	public static final String DEVELOPER_ALL_REPOSITORIES = "x4_dev_access_*";

	private X4Roles() {

	}
}
