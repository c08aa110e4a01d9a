package de.lanritro.x4.server.shared.webapp.beans.forms;

import de.lanritro.x4.server.shared.webapp.beans.SelectAction;

/**
 * An element that runs an action when it is selected.
 */
public interface Selectable {

	SelectAction getSelectAction();
}
