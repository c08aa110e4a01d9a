package de.lanritro.x4.server.shared.problem.validators.beans;

/**
 * A name and value pair of an action parameter in a process file.
 */
public class Parameter {

    private final String name;
    private final String value;

    public Parameter(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
