/*
 * Describes one profiled process step: instance id, path, action id, document size, names and an
 * optional parent node, so that nested calls form a chain up to the root. Instances come only from
 * the nested builder, which is reached through builder(). build passes on whatever fields were set
 * and leaves unset ones null or 0. Only debugMode can change after construction.
 */
package de.lanritro.x4.core.api.profiling.beans;

import java.util.Optional;
import java.util.UUID;

public class ProcessProfilingCallstack {

    private final UUID processInstanceId;
    private final String processPath;
    private final int actionId;
    private final int documentSize;
    private final String moduleName;
    private final String technicalName;
    private final String displayName;
    /**
     * Null for a top-level call. getParent wraps it in an Optional.
     */
    private final ProcessProfilingCallstack parent;
    private boolean debugMode;

    private ProcessProfilingCallstack(UUID processInstanceId, String processPath, int actionId, int documentSize, String moduleName, String technicalName, String displayName, ProcessProfilingCallstack parent, boolean debugMode) {
        this.processInstanceId = processInstanceId;
        this.processPath = processPath;
        this.actionId = actionId;
        this.documentSize = documentSize;
        this.moduleName = moduleName;
        this.technicalName = technicalName;
        this.displayName = displayName;
        this.parent = parent;
        this.debugMode = debugMode;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getTechnicalName() {
        return technicalName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Optional<ProcessProfilingCallstack> getParent() {
        return Optional.ofNullable(parent);
    }

    /**
     * Walks up the parents recursively and returns the top node's own instance id. For C under B
     * under A it yields A's id, and a node without a parent yields its own id. orElse evaluates
     * getProcessInstanceId eagerly, which costs only a field read.
     */
    public UUID getRootProcessInstanceId() {
        return getParent().map(ProcessProfilingCallstack::getRootProcessInstanceId).orElse(getProcessInstanceId());
    }

    public UUID getProcessInstanceId() {
        return processInstanceId;
    }

    public String getProcessPath() {
        return processPath;
    }

    public int getActionId() {
        return actionId;
    }

    public int getDocumentSize() {
        return documentSize;
    }

    public static ProcessProfilingCallstackBuilder builder() {
        return new ProcessProfilingCallstackBuilder();
    }

    /**
     * Mutable fluent builder. Each with-method overwrites one field and returns the same builder,
     * so a builder reused after build produces further nodes that keep the values already set.
     */
    public static class ProcessProfilingCallstackBuilder {

        private UUID processInstanceId;
        private String processPath;
        private int actionId;
        private int documentSize;
        private String moduleName;
        private String technicalName;
        private String displayName;
        private ProcessProfilingCallstack parent;
        private boolean debugMode;

        /**
         * Private so that builders come only from ProcessProfilingCallstack.builder().
         */
        private ProcessProfilingCallstackBuilder() {
        }

        public ProcessProfilingCallstackBuilder withProcessInstanceId(UUID processInstanceId) {
            this.processInstanceId = processInstanceId;
            return this;
        }

        public ProcessProfilingCallstackBuilder withProcessPath(String processPath) {
            this.processPath = processPath;
            return this;
        }

        public ProcessProfilingCallstackBuilder withActionId(int actionId) {
            this.actionId = actionId;
            return this;
        }

        public ProcessProfilingCallstackBuilder withDocumentSize(int documentSize) {
            this.documentSize = documentSize;
            return this;
        }

        public ProcessProfilingCallstackBuilder withModuleName(String moduleName) {
            this.moduleName = moduleName;
            return this;
        }

        public ProcessProfilingCallstackBuilder withTechnicalName(String technicalName) {
            this.technicalName = technicalName;
            return this;
        }

        public ProcessProfilingCallstackBuilder withDisplayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public ProcessProfilingCallstackBuilder withParent(ProcessProfilingCallstack parent) {
            this.parent = parent;
            return this;
        }

        public ProcessProfilingCallstackBuilder withDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        /**
         * No field is validated, so a missing instance id stays null.
         */
        public ProcessProfilingCallstack build() {
            return new ProcessProfilingCallstack(processInstanceId, processPath, actionId, documentSize, moduleName, technicalName, displayName, parent, debugMode);
        }
    }

    @Override
    public String toString() {
        // The parent is rendered through its own toString, so the text nests once for each
        // ancestor. documentSize is left out.
        return "ProcessProfilingCallstack [processInstanceId=" + processInstanceId + ", processPath="
                + processPath + ", actionId=" + actionId + ", moduleName=" + moduleName + ", technicalName="
                + technicalName + ", displayName=" + displayName + ", parent=" + parent + ", debugMode=" + debugMode + "]";
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * The only mutator. AfterExecutionBuilder.withDebugMode sets the flag through it after the
     * node has been built.
     */
    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

}
