package de.lanritro.x4.core.api.management;

import java.util.List;

/**
 * The savepoints of this server, by their ids as strings.
 */
public interface SavepointManager {

	List<SavepointInformation> getSavepoints();

	void resumeSavepoint(String savepointId);

	void deleteSavepoint(String savepointId);
}
