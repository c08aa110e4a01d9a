package de.lanritro.x4.starter.api;

import de.lanritro.x4.core.api.ProjectResource;
import de.lanritro.x4.server.project.ProjectPath;

import java.io.InputStream;
import java.net.MalformedURLException;

public interface ResourceBuilder<T> {
    /**
     * Sets the path of the resource to be created.
     *
     * @param path path of the resource to be created
     * @return builder
     */
    ResourceBuilder<T> withPath(ProjectPath path);

    ResourceBuilder<T> withProjectDependency(String projectId);

    ProjectResource<T> build();

    /**
     * Unlike build, this always yields an InputStream resource, whatever T is.
     */
    ProjectResource<InputStream> buildFromUrl(String content) throws MalformedURLException;
}
