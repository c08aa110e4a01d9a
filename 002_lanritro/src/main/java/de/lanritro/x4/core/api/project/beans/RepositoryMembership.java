/*
 * Membership states for paths; RepositoryPath validates segments only for INCLUDED.
 */
package de.lanritro.x4.core.api.project.beans;

public enum RepositoryMembership
{
    EXCLUDED,
    INCLUDED,
    UNKNOWN,
    DELETED;
}
