/*
 * Collects a process path, an input stream, named variable streams and constant placeholders, then
 * builds a Process backed by a new engine instance. The engine is created as soon as build is
 * called. The returned Process runs it on execute and afterwards reads its end status and output
 * document from it.
 */
package de.lanritro.x4.starter;

import de.lanritro.integration.engine.UserTransactionFactory;
import de.lanritro.integration.engine.X4engine;
import de.lanritro.integration.engine.X4engineFactory;
import de.lanritro.integration.util.x4documents.X4Document;
import de.lanritro.integration.util.x4documents.X4DocumentFactory;
import de.lanritro.x4.core.api.Process;
import de.lanritro.x4.core.api.ProcessResult;
import de.lanritro.x4.server.project.ProjectPath;
import de.lanritro.x4.starter.api.ProcessBuilder;

import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ProjectProcessBuilder extends BaseProjectContentBuilder implements ProcessBuilder {

	private InputStream inputStream;
	/**
	 * Variable streams keyed by name; a later call with the same name replaces the earlier stream.
	 */
	private Map<String, InputStream> variables = new HashMap<>();
	private Map<String, String> parameters = new HashMap<>();

	public ProjectProcessBuilder( String repositoryName, String projectName ) {
		super( repositoryName, projectName );
	}

	@Override
	public ProcessBuilder withProcessPath( ProjectPath processPath ) {
		this.path = processPath;
		return this;
	}

	@Override
	public ProcessBuilder withInput( InputStream inputStream ) {
		this.inputStream = inputStream;
		return this;
	}

	@Override
	public ProcessBuilder withVariable( String name, InputStream value ) {
		variables.put( name, value );
		return this;
	}

	@Override
	public ProcessBuilder withConstantPlaceholder( String name, String value ) {
		this.parameters.put( name, value );
		return this;
	}

	@Override
	public Process build() {
		// Variables go in by name, and all placeholders go in as one map under
		// __PROCESS_PLACEHOLDER; that key is put last, so it wins over a variable of the same
		// name.
		Map<String, Object> ctx = new HashMap<>();
		ctx.putAll( variables );
		ctx.put( "__PROCESS_PLACEHOLDER", parameters );

		// The path must already be set through withProcessPath or buildFromUrl; the engine gets
		// the process location as projectName/<project path>.
		final X4engine newProcessEngine = X4engineFactory.createProcessInstance(
			repositoryName,
			projectName + "/" + path.toProjectPath(),
			new UserTransactionFactory().createUserTransaction(),
			ctx,
			X4DocumentFactory.createX4Document( inputStream, null, null ),
			null );

		// The anonymous Process reads repositoryName, projectName and path from this builder on
		// each call, so later changes to the builder show here too.
		return new Process() {

			@Override
			public UUID getId() {
				return newProcessEngine.getEngineContext().getId();
			}

			@Override
			public ProcessResult execute() throws Exception {
				newProcessEngine.execute();

				return new ProcessResult() {

					@Override
					public int getState() {
						return newProcessEngine.getEndStatus();
					}

					@Override
					public X4Document getOutput() {
						return newProcessEngine.getEndResult();
					}
				};
			}

			@Override
			public String getRepository() {
				return repositoryName;
			}

			@Override
			public String getProject() {
				return projectName;
			}

			@Override
			public ProjectPath getPath() {
				return path;
			}
		};
	}

	@Override
	public Process buildFromUrl( String urlString ) throws URISyntaxException {
		fillByUrl( urlString );
		return this.build();
	}

}
