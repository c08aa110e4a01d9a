/*
 * Savepoints are stored, looked up and removed by id or by pid; the list methods and retrieveInfo
 * give SavepointInfo, while retrieve and resumeByPid give a Savepoint with its document.
 */
package de.lanritro.integration.logging.integrated.savepoints;

import java.util.List;

/**
 * A store of savepoints.
 */
public interface IntegratedSavepoints
{
	List<SavepointInfo> listAll();

	List<SavepointInfo> listByPid(long pid);

	List<SavepointInfo> listByCurrentProcess(String userId, String processname);

	List<SavepointInfo> listByStartProcess(String userId, String processname);

	void remove(SavepointId id);

	void removeAllByPid(long pid);

	Savepoint resumeByPid(long pid);

	Savepoint retrieve(SavepointId id);

	SavepointInfo retrieveInfo(SavepointId id);

	SavepointId store(Savepoint point);
}
