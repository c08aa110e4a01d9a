/*
 * Supplies the process and resource builders that a Starter receives in open.
 */
package de.lanritro.x4.starter.api;

public interface ProjectContentBuilderFactory {

	ProcessBuilder newProcessBuilder();

	ResourceBuilder newResourceBuilder();

}
