package de.lanritro.x4.server.migration.shared.legacy;

/**
 * Empty BaseProject subclass that the Adapter element of a project description binds to.
 */
public class AdapterProject extends BaseProject
{

}
