/*
 * A mutable holder for one log record, filled field by field through its setters.
 */
package de.lanritro.log4j.memoryappender;

/**
 * One log record as the memory appender keeps it.
 */
public class LogEntry {

	private String loggerName;
	private String message;
	private String threadName;
	private long timeStamp;
	/**
	 * The level is kept as plain text, not as a level type.
	 */
	private String logLevel;

	public void setLoggerName(String loggerName) {
		this.loggerName = loggerName;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setThreadName(String threadName) {
		this.threadName = threadName;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public void setLogLevel(String logLevel) {
		this.logLevel = logLevel;
	}
}
