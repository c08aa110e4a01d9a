/*
 * Swaps System.out for a UTF-8 auto-flushing stream over a byte buffer while the program runs and
 * returns what it printed. The original stream is put back in finally, so an exception from the
 * program leaves System.out restored and propagates without the captured text.
 */
package de.lanritro.x4.database;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/**
 * What a program writes to standard output while it runs.
 */
public final class StandardOutput {

	private StandardOutput() {
	}

	public static String of(Runnable program) {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			program.run();
		} finally {
			System.setOut(stdout);
		}
		return out.toString(StandardCharsets.UTF_8);
	}
}
