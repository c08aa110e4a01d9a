/*
 * Pairs one execution configuration with a process builder and turns the pair into a runnable
 * process. buildExecutionProcess first writes the configuration into an XML input document: an
 * Execution root holding the id and name, with a Parameters child. It then passes that stream and
 * the configured process path to the builder. The scheduled Quartz job and the startup runner both
 * call buildExecutionProcess, so each run of a context calls the same builder instance.
 */
package de.lanritro.x4.plugins.scheduler.runtime;

import de.lanritro.integration.util.x4documents.X4Document;
import de.lanritro.integration.util.x4documents.X4DocumentFactory;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.base.ExecutionBase;
import de.lanritro.x4.plugins.scheduler.api.beans.service.schedule.base.Parameter;
import de.lanritro.x4.plugins.scheduler.api.exceptions.SchedulerInitializationException;
import de.lanritro.x4.server.project.ProjectPath;

import java.io.InputStream;

import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;

public class SchedulerExecutionContext
{
	private ExecutionBase configuration;

	de.lanritro.x4.starter.api.ProcessBuilder processBuilder;

	public SchedulerExecutionContext(ExecutionBase configuration, de.lanritro.x4.starter.api.ProcessBuilder processBuilder)
	{
		this.configuration = configuration;
		this.processBuilder = processBuilder;
	}

	/**
	 * Builds a new document on every call, so each run reads its own input stream. A parameter
	 * whose value is null is left out entirely rather than written as an empty element. A null
	 * parameter list yields an empty Parameters element.
	 */
	private InputStream buildProcessInputFromConfiguration(ExecutionBase config)
	{
		Document input = DocumentFactory.getInstance().createDocument();

		Element root = input.addElement("Execution");
		root.addAttribute("jobId", config.getId().toString());
		root.addAttribute("executionId", config.getId().toString());
		root.addAttribute("executionName", config.getName());

		Element parameters = root.addElement("Parameters");
		if (config.getParameterList() != null) {
			for (Parameter parameter : config.getParameterList()) {
				if (parameter.getValue() != null) {
					Element paramElement = parameters.addElement("Parameter");
					paramElement.addAttribute("name", parameter.getKey());
					paramElement.addText(parameter.getValue());
				}
			}
		}

		X4Document x4Document = X4DocumentFactory.createX4Document(input);

		return x4Document.getAsInputStream();
	}

	protected de.lanritro.x4.core.api.Process buildExecutionProcess()
	{
		ExecutionBase config = configuration;

		InputStream inputStream = buildProcessInputFromConfiguration(config);
		try {
			// Any failure while setting input or path or while building is rethrown as
			// SchedulerInitializationException, with the original as cause and its message
			// embedded.
			return processBuilder.withInput(inputStream).withProcessPath(new ProjectPath(false, config.getProcess())).build();
		} catch (Exception e) {
			throw new SchedulerInitializationException(String.format("Problems when building execution process: %s", e.getMessage()), e);
		}
	}

	public de.lanritro.x4.starter.api.ProcessBuilder getProcessBuilder()
	{
		return processBuilder;
	}

	public ExecutionBase getConfiguration()
	{
		return configuration;
	}
}
