/*
 * Renames one operation of the user session adapter in project files, from "Invalidate User
 * Session" to "Clear Session Data". The class only supplies the adapter class name and the old and
 * new operation names. The inherited adapter-operation update uses these three strings to find and
 * rewrite references.
 */
package de.lanritro.x4.server.migration.x4db._720;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedUpdateAdapterOperations;

@UpdateVersion(majorVersion = 7, minorVersion = 2, patchVersion = 0, timestamp = "2022-08-02T00:00:00Z")
@UpdateMessage("Refactoring User Session Adapter 'Invalidate User Session' operation to 'Clear Session Data'...")
public class UserSessionAdapterChangeMethodName extends XsltBasedUpdateAdapterOperations {

	public UserSessionAdapterChangeMethodName(final ProjectUpdateConfiguration configuration, final FileAccess fileAccess) {
		super(configuration, fileAccess);
	}

	@Override
	protected String getAdapterClassName() {
		// Fully qualified class name that selects whose operation references are rewritten.
		return "de.lanritro.x4.adapter.usersession.UserSessionAdapter";
	}

	@Override
	protected String getOldOperation() {
		// Old and new names must match the operation labels exactly as stored in project files,
		// spaces and capitals included.
		return "Invalidate User Session";
	}

	@Override
	protected String getNewOperation() {
		return "Clear Session Data";
	}
}
