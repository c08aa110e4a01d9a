/*
 * JAXB adapter that turns a path string in XML into a list of path segments and back again. It
 * hands both directions to PathSegments, so the bound fields hold segment lists.
 */
package de.lanritro.x4.core.api.project;

import de.lanritro.x4.core.api.project.beans.PathSegments;

import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.util.List;

/**
 * Converter for file paths.
 *
 */
public class FilePathAdapter extends XmlAdapter<String, List<String>> {

    @Override
    public List<String> unmarshal(String path) throws Exception {
        return PathSegments.toPathSegments(path);
    }

    @Override
    public String marshal(List<String> pathSegments) throws Exception {
        return PathSegments.pathSegmentsAsString(pathSegments);
    }
}
