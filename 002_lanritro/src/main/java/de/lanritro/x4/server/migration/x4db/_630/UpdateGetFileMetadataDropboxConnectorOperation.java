/*
 * Registers a 6.3.0 update for Dropbox connector adapters and supplies
 * XsltBasedUpdateAdapterOperations with the adapter class name, the old operation name and its
 * replacement. All processing happens in the base class.
 */
package de.lanritro.x4.server.migration.x4db._630;

import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;
import de.lanritro.x4.server.migration.x4db.XsltBasedUpdateAdapterOperations;

@UpdateVersion(majorVersion = 6, minorVersion = 3, patchVersion = 0)
@UpdateMessage("Fixing Dropbox Connector adapters 'GetFileMetadata' operation...")
public class UpdateGetFileMetadataDropboxConnectorOperation extends XsltBasedUpdateAdapterOperations {
  public UpdateGetFileMetadataDropboxConnectorOperation(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
    super(configuration, fileAccess);
  }

  @Override
  protected String getAdapterClassName() {
    // The same class name as the GetFileContent update uses, so both updates target the same
    // adapters.
    return "de.lanritro.x4.adapter.dropbox.DropBoxConnector";
  }

  @Override
  protected String getOldOperation() {
    // The operation name the update looks for.
    return "GetFileMetadata";
  }

  @Override
  protected String getNewOperation() {
    // The replacement for the operation name returned by getOldOperation.
    return "GetFileMetadata ";
  }
}
