package de.lanritro.x4.plugins.sqlprofiling.database.writer.bulk;

/**
 * Wraps the Before- / After-Execution with an additional property (isStep)
 * @param <T> BeforeExecution / AfterExecution
 */
public class ExecutionEventWrapper<T> {
    /**
     * Holds either a BeforeExecution or an AfterExecution despite its name. getExecution returns
     * it.
     */
    private T beforeExecution;
    private boolean isStep;

    public ExecutionEventWrapper(T beforeExecution, boolean isStep) {
        this.beforeExecution = beforeExecution;
        this.isStep = isStep;
    }

    public T getExecution() {
        return beforeExecution;
    }

    public boolean isStep() {
        return isStep;
    }
}
