package de.lanritro.x4.server.shared.problem.validators.beans;

/**
 * A transition of a process file, given by the ids of the actions it joins.
 */
public class Transition {

    private final String fromAction;
    private final String toAction;

    public Transition(String fromAction, String toAction) {
        this.fromAction = fromAction;
        this.toAction = toAction;
    }

    public String getFromAction() {
        return fromAction;
    }

    public String getToAction() {
        return toAction;
    }
}
