/*
 * Captures log records in memory instead of writing them to a file. doPublish sends each record to
 * subAppend, which formats it with this handler's formatter. It then copies the logger, thread,
 * timestamp and level into a LogEntry and adds that entry to the shared LogRepository. setSize
 * passes the limit on to that repository.
 */
package de.lanritro.log4j.memoryappender;

import org.jboss.logmanager.ExtLogRecord;
import org.jboss.logmanager.handlers.SizeRotatingFileHandler;

public class AppenderMemoryLog extends SizeRotatingFileHandler {

	/**
	 * Shared singleton, so entries from every handler instance land in the same repository.
	 */
	private final LogRepository logRepository = LogRepository.INSTANCE;

	@Override
	protected void doPublish(ExtLogRecord record) {
		subAppend(record);
	}

	public void setSize(int aSize) {
		this.logRepository.setMaxLogEntries(aSize);
	}

	protected void subAppend(ExtLogRecord event) {
		final LogEntry log = new LogEntry();
		setLogEventInformation(event, log);
		this.logRepository.add(log);
	}

	private void setLogEventInformation(ExtLogRecord event, final LogEntry log) {
		final String formattedMessage = getFormatter().format(event);
		log.setLoggerName(event.getLoggerName());
		log.setMessage(formattedMessage);
		log.setThreadName(event.getThreadName());
		log.setTimeStamp(event.getMillis());
		log.setLogLevel(event.getLevel().toString());
	}


}
