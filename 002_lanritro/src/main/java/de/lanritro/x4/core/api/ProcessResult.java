package de.lanritro.x4.core.api;

import de.lanritro.integration.util.x4documents.X4Document;

/**
 * The end state and output document of a process run.
 */
public interface ProcessResult {

  int getState();

  X4Document getOutput();
}
