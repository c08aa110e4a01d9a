package de.lanritro.log4j.memoryappender;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The in-memory log shared by every memory appender: it keeps the newest entries, at most
 * maxLogEntries of them.
 */
public enum LogRepository {
	INSTANCE;

	private final Deque<LogEntry> entries = new ArrayDeque<>();
	private int maxLogEntries = 1000;

	public synchronized void setMaxLogEntries(int maxLogEntries) {
		this.maxLogEntries = maxLogEntries;
		trim();
	}

	public synchronized void add(LogEntry entry) {
		entries.addLast(entry);
		trim();
	}

	private void trim() {
		while (entries.size() > maxLogEntries) {
			entries.removeFirst();
		}
	}
}
