/*
 * Empty subclass of the legacy BaseProject that adds no state or behavior.
 */
package de.lanritro.x4.core.api.project.beans;

import de.lanritro.x4.server.migration.shared.legacy.BaseProject;

public class TestProject extends BaseProject
{
}
