/*
 * Adapts SavepointManager to the integrated logging savepoint store. Listing reads every savepoint
 * from Log and flattens it into SavepointInformation, resume hands the id string to iXserv for
 * asynchronous resumption, and delete wraps the string in a SavepointId before removing it from
 * Log; no state is kept between calls.
 */
package de.lanritro.x4.core.management;

import de.lanritro.integration.logging.integrated.Log;
import de.lanritro.integration.logging.integrated.savepoints.SavepointId;
import de.lanritro.integration.logging.integrated.savepoints.SavepointInfo;
import de.lanritro.integration.server.iXserv;
import de.lanritro.x4.core.api.management.SavepointInformation;
import de.lanritro.x4.core.api.management.SavepointManager;
import de.lanritro.x4.core.api.project.beans.PathSegments;

import java.util.List;
import java.util.stream.Collectors;

public class SavepointService implements SavepointManager {

    @Override
    public List<SavepointInformation> getSavepoints() {
        return Log.listAllSavepoints().stream()
                .map(this::toSavepointInformation)
                .collect(Collectors.toList());
    }

    @Override
    public void resumeSavepoint(String savepointId) {
        iXserv.INSTANCE.resumeWorkflowAsyncBySavepointId(savepointId);
    }

    @Override
    public void deleteSavepoint(String savepointId) {
        Log.removeSavepoint(new SavepointId(savepointId));
    }

    private SavepointInformation toSavepointInformation(SavepointInfo savepointinfo) {
        // The start process name is split into path segments: the first segment is passed on its
        // own, and the remaining ones are rejoined with "/". For example, segments [a, b, c] give
        // "a" and "b/c". An empty segment list makes get(0) throw IndexOutOfBoundsException.
        List<String> segments = PathSegments.toPathSegments(savepointinfo.getStartProcess().getProcessName());
        // The pid, the puid and the action id all come from the savepoint's next action, while the
        // user id comes from the start process.
        return new SavepointInformation(
                savepointinfo.getId().toString(),
                savepointinfo.getNextAction().getExecutionContext().getPid(),
                savepointinfo.getNextAction().getExecutionContext().getPuid(),
                savepointinfo.getStartProcess().getUserId(),
                segments.get(0),
                segments.stream().skip(1).collect(Collectors.joining("/")),
                savepointinfo.getNextAction().getActionId());
    }

}
