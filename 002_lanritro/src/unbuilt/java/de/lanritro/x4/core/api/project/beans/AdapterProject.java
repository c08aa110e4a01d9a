/*
 * Empty BaseProject subclass that inherits all state and behavior unchanged.
 */
package de.lanritro.x4.core.api.project.beans;

public class AdapterProject extends BaseProject
{
}
