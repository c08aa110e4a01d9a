/*
 * Fixed set of project kinds; valueOf accepts only these exact names.
 */
package de.lanritro.x4.core.api.project.beans;

public enum ProjectType
{
    ESB,
    WEBAPP,
    BPM,
    ADAPTER,
    DATA,
    TEST,
    PORTAL,
    LEGACY_ESB,
    LEGACY_BPM,
    WEBCONTROL;
}
