/*
 * Exposes the engine's live process table through the ProcessRuntimeManager interface. Both
 * listing methods stream the values of the shared iXserv.INSTANCE.runningProcesses map and convert
 * each runtime entry into a plain API bean. Stop and terminate pass the instance id straight to
 * the same server singleton. Nothing is held here, so every call reads the map again and reflects
 * what is running at that moment. A snapshot differs from the information list: it carries the
 * start time plus a profiling callstack built by walking the engine callstack up through its
 * parents.
 */
package de.lanritro.x4.core.management;

import de.lanritro.integration.engine.debug.impl.ProcessCallstack;
import de.lanritro.integration.server.iXserv;
import de.lanritro.integration.util.x4documents.ByteArrayBasedImpl;
import de.lanritro.x4.core.api.management.ProcessInstanceInformation;
import de.lanritro.x4.core.api.management.ProcessRuntimeManager;
import de.lanritro.x4.core.api.management.ProcessSnapshot;
import de.lanritro.x4.core.api.profiling.beans.ProcessProfilingCallstack;

import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ProcessRuntimeService implements ProcessRuntimeManager {

    @Override
    public List<ProcessInstanceInformation> getProcesses() {
        return getRunningProcesses()
                .map(this::toProcessInstanceInformation)
                .collect(Collectors.toList());
    }

    @Override
    public void stopProcess(UUID processInstanceId) {
        iXserv.INSTANCE.stopWorkflow(processInstanceId);
    }

    @Override
    public void terminateProcess(UUID processInstanceId) {
        iXserv.INSTANCE.terminateProcess(processInstanceId);
    }

    @Override
    public List<ProcessSnapshot> getProcessesSnapshot() {
        return getRunningProcesses()
                .map(this::toProcessSnapshot)
                .collect(Collectors.toList());
    }

    /**
     * Each call opens a new stream over the live map's values; a Java stream can be consumed only
     * once, so both listing methods call this separately instead of sharing one stream.
     */
    private Stream<iXserv.X4engineRuntime> getRunningProcesses() {
        return iXserv.INSTANCE.runningProcesses.values().stream();
    }

    private ProcessInstanceInformation toProcessInstanceInformation(iXserv.X4engineRuntime process) {
        return new ProcessInstanceInformation(
                process.getId(),
                process.getRepository(),
                process.getProjectName(),
                process.getProcessPath(),
                process.getStartedAt());
    }

    private ProcessSnapshot toProcessSnapshot(iXserv.X4engineRuntime process) {
        return new ProcessSnapshot(process.getStartedAt(),
                toProcessProfilingCallstack(process.getProcessCallstack()));
    }

    /**
     * Recurses through getParent: each parent frame is converted the same way and attached with
     * withParent, giving a chain from the current frame up to the root, whose parent is null. The
     * process path is used both as the process path and as the technical name, its file name
     * becomes the display name, and the module name is fixed to "engine".
     */
    private ProcessProfilingCallstack toProcessProfilingCallstack(ProcessCallstack<?> callstack) {
        return ProcessProfilingCallstack.builder().withProcessInstanceId(callstack.getProcessInstanceId())
                .withProcessPath(callstack.getProcessPath().toX4dbPathString())
                .withActionId(callstack.getActionId())
                .withDocumentSize(extractDocumentSize(callstack.getDocumentOnPipe()))
                .withModuleName("engine")
                .withTechnicalName(callstack.getProcessPath().toX4dbPathString())
                .withDebugMode(callstack.isDebugMode())
                .withDisplayName(callstack.getProcessPath().getFileName())
                .withParent(callstack.getParent().map(this::toProcessProfilingCallstack).orElse(null))
                .build();
    }

    /**
     * Yields the byte length of the document on the pipe only when it is a ByteArrayBasedImpl; an
     * empty Optional or any other document type yields 0. For example, a 2048-byte array document
     * gives 2048, while a document of another type gives 0.
     */
    private int extractDocumentSize(Optional<?> optional) {
        return optional.filter(ByteArrayBasedImpl.class::isInstance)
                .map(ByteArrayBasedImpl.class::cast)
                .map(e -> e.getAsByteArray().length)
                .orElse(0);
    }
}
