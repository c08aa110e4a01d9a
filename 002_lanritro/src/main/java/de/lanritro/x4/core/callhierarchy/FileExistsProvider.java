/*
 * Callback that tells the call hierarchy builder whether a repository path counts as present.
 */
package de.lanritro.x4.core.callhierarchy;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;

public interface FileExistsProvider {
  
  boolean fileExists(RepositoryPath path);
}
