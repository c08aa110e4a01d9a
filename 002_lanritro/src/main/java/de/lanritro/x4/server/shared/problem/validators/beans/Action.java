package de.lanritro.x4.server.shared.problem.validators.beans;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An Action element of a process file as the validators read it. Parameters are keyed by their id
 * and keep the order of the file.
 */
public class Action {

    private String id;
    private String name;
    private String module;
    private String label;
    private final Map<String, Parameter> parameters = new LinkedHashMap<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Map<String, Parameter> getParameters() {
        return parameters;
    }
}
