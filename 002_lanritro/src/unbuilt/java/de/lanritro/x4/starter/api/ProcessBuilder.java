/*
 * Fluent builder for a Process: each with-method returns a builder to chain further calls, and
 * build or buildFromUrl produces the result.
 */
package de.lanritro.x4.starter.api;

import de.lanritro.integration.util.x4documents.X4Document;
import de.lanritro.x4.server.project.ProjectPath;

import java.io.InputStream;
import java.net.MalformedURLException;

public interface ProcessBuilder {
    ProcessBuilder withProcessPath(ProjectPath path);

    ProcessBuilder withInput(X4Document input);

    ProcessBuilder withVariable(String name, InputStream value);

    ProcessBuilder withConstantPlaceholder(String name, String value);

    /**
     * Qualified because a bare Process would resolve to java.lang.Process.
     */
    de.lanritro.x4.core.api.Process build();

    de.lanritro.x4.core.api.Process buildFromUrl(String content) throws MalformedURLException;
}
