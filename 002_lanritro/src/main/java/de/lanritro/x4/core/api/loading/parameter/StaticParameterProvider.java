package de.lanritro.x4.core.api.loading.parameter;

/**
 * marker interface for static parameter providers<br>
 * for example - system parameters and project parameters
 *
 *
 */
public interface StaticParameterProvider extends ParameterProvider {

}
