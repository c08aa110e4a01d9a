/*
 * Contract for an action run in a repository, exposing its id together with a mutable result
 * document and an integer status.
 */
package de.lanritro.x4.core.api;

import de.lanritro.integration.util.x4documents.X4Document;

public interface X4ModuleIsolation {
    String getRepository();
    int getActionId();
    X4Document getResult();
    int getStatus();
    void setResult(X4Document result);
    void setStatus(int status);
}
