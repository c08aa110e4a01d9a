package de.lanritro.integration.engine;

import de.lanritro.integration.adapter.core.AdapterFrameworkException;
import de.lanritro.integration.adapter.core.ProcessContext;
import de.lanritro.integration.engine.context.api.EngineContext;
import de.lanritro.integration.engine.debug.impl.ProcessCallstack;
import de.lanritro.integration.logging.integrated.Log;
import de.lanritro.integration.logging.integrated.savepoints.BasicSavepoint;
import de.lanritro.integration.logging.integrated.savepoints.SavepointId;
import de.lanritro.integration.logging.integrated.tech.AdapterLogInfo;
import de.lanritro.integration.logging.integrated.tech.BasicExecutionContext;
import de.lanritro.integration.logging.integrated.tech.BasicProcessBasicInfo;
import de.lanritro.integration.server.iXserv;
import de.lanritro.integration.urlhandlers.xstore.X4RepositoryConnectionParameters;
import de.lanritro.integration.util.EmptyArrays;
import de.lanritro.integration.util.dom4j.DOM4jUtils;
import de.lanritro.integration.util.x4documents.X4Document;
import de.lanritro.integration.util.x4documents.X4DocumentFactory;
import de.lanritro.x4.core.api.loading.parameter.EngineContextInformation;
import de.lanritro.x4.core.api.parameter.runtime.ParameterUsagePattern;
import de.lanritro.x4.core.api.project.RepositoryPaths;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.core.parameter.runtime.ProjectParameterProvider;
import de.lanritro.x4.server.project.repository.Repository;
import de.lanritro.x4.server.project.repository.RepositoryRegistry;
import de.lanritro.x4.shared.xml.XMLImplementationProvider;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;

import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

/**
 * One instance of a .wrf process. It runs the actions from the start along the transitions and
 * hands the document on the pipe from one action to the next, until a Stop action or an action
 * that no transition leaves.
 */
public class X4engine {

	private static final Logger LOGGER = LoggerFactory.getLogger(X4engine.class);

	/** The module whose actions call another process, named in their parameter "workflow". */
	static final String SUBPROCESS_MODULE = "iXworkflow";

	/**
	 * The end status of a process stopped or terminated from outside: the one status a Stop
	 * action may not set (StopElementValidator).
	 */
	public static final int STOPPED_STATUS = 998;

	/** The context entry where starters put the placeholders of a process (ProjectProcessBuilder). */
	private static final String PROCESS_PLACEHOLDERS = "__PROCESS_PLACEHOLDER";

	private static final AtomicLong RUNS = new AtomicLong(System.currentTimeMillis());

	private final String repository;
	private final RepositoryPath processPath;
	private final Map<String, Object> context;
	private final X4engine parent;
	private final EngineContext engineContext;
	private final ProcessCallstack<X4Document> callstack;
	private final ProcessProfilingEvents profiling;
	/** The number of the run, shared by a process and the subprocesses it calls. */
	private final long pid;
	private X4Document document;
	private Integer startActionId;
	private int endStatus;
	private X4Document endResult;
	private volatile boolean stopRequested;
	private volatile Thread thread;

	X4engine(String repository, RepositoryPath processPath, Map<String, Object> context, X4Document input, X4engine parent) {
		this.repository = repository;
		this.processPath = processPath;
		this.context = context;
		this.parent = parent;
		this.document = input;
		this.engineContext = new EngineContext(UUID.randomUUID(), context);
		this.callstack = new ProcessCallstack<>(engineContext.getId(), processPath, parent == null ? null : parent.callstack);
		this.profiling = new ProcessProfilingEvents(callstack);
		this.pid = parent == null ? RUNS.incrementAndGet() : parent.pid;
	}

	/**
	 * Runs the process from the given action instead of its start.
	 */
	void startAt(int actionId) {
		this.startActionId = actionId;
	}

	/**
	 * Created on first use, when the configurations of the server are there.
	 */
	private static final class ProjectParameters {
		static final ProjectParameterProvider PROVIDER = new ProjectParameterProvider();
	}

	public EngineContext getEngineContext() {
		return engineContext;
	}

	public int getEndStatus() {
		return endStatus;
	}

	public X4Document getEndResult() {
		return endResult;
	}

	public void execute() {
		thread = Thread.currentThread();
		EngineContext outer = ProcessContext.getEngineContext();
		ProcessContext.setEngineContext(engineContext);
		iXserv.INSTANCE.runningProcesses.put(engineContext.getId(), new iXserv.X4engineRuntime(this));
		if (parent == null) {
			// xstore: URLs opened during the run read from the repository of the process
			X4RepositoryConnectionParameters.setURLParameters(repository);
		}
		profiling.beforeProcess(document);
		try {
			run();
		} finally {
			iXserv.INSTANCE.runningProcesses.remove(engineContext.getId());
			ProcessContext.setEngineContext(outer);
			profiling.afterProcess(endStatus, endResult, null);
			thread = null;
			if (parent == null) {
				X4RepositoryConnectionParameters.clear();
				// a terminate that came late must not reach what the thread does next
				Thread.interrupted();
			}
		}
	}

	private void run() {
		ProcessModel model;
		try (InputStream in = getRepository().read(processPath)) {
			model = ProcessModel.read(in);
		} catch (Exception e) {
			fail(e);
			return;
		}
		ProcessModel.Action action = startActionId == null ? model.start() : model.find(startActionId);
		while (action != null) {
			if (isStopRequested()) {
				end(STOPPED_STATUS, document);
				return;
			}
			callstack.moveTo(action.id, document);
			profiling.beforeStep(action, document);
			try {
				Map<String, String> parameters = resolvePlaceholders(action.parameters);
				if ("Stop".equals(action.name)) {
					String statusCode = parameters.getOrDefault("statuscode", "");
					end(statusCode.isEmpty() ? 0 : Integer.parseInt(statusCode), document);
					profiling.afterStep(endStatus, document, null);
					return;
				}
				document = runAction(action, parameters);
				profiling.afterStep(1, document, null);
			} catch (Exception e) {
				profiling.afterStep(-1, document, e);
				if (!isStopRequested() && Log.hasSavepointStore()) {
					storeSavepoint(action);
				}
				fail(e);
				return;
			}
			action = model.next(action);
		}
		end(0, document);
	}

	private X4Document runAction(ProcessModel.Action action, Map<String, String> parameters) throws Exception {
		if (SUBPROCESS_MODULE.equals(action.module)) {
			X4engine subprocess = X4engineFactory.createProcessInstance(repository, parameters.get("workflow"),
					null, context, document, this);
			subprocess.execute();
			if (subprocess.getEndStatus() < 0) {
				throw new AdapterFrameworkException("Subprocess " + subprocess.processPath.toRepositoryPathString()
						+ " ended with status " + subprocess.getEndStatus());
			}
			return subprocess.getEndResult();
		}
		if (parameters.containsKey("adapter")) {
			Map<String, String> configuration = new HashMap<>();
			String className = readAdapterFile(parameters.get("adapter"), configuration);
			parameters.forEach((name, value) -> {
				if (!name.equals("adapter") && !name.equals("action")) {
					configuration.put(name, value);
				}
			});
			return new AdapterCall(className, parameters.get("action"), configuration)
					.run(action.id, getRepository().getProjectExplorer(processPath.getProject()), document);
		}
		if (parameters.containsKey("XSL")) {
			return transform(parameters.get("XSL"));
		}
		LOGGER.debug("Action {} ({}) passes the document on", action.id, action.name);
		return document;
	}

	/**
	 * The action's parameters with each %name% replaced by the placeholder of the process or the
	 * project parameter of that name; a name that is neither stays as it is.
	 */
	private Map<String, String> resolvePlaceholders(Map<String, String> parameters) {
		if (parameters.values().stream().noneMatch(v -> ParameterUsagePattern.PATTERN.matcher(v).find())) {
			return parameters;
		}
		Map<String, String> values = new HashMap<>(ProjectParameters.PROVIDER.getParameterMap(new EngineContextInformation() {

			@Override
			public String getUserId() {
				return repository;
			}

			@Override
			public String getProjectName() {
				return processPath.getProject();
			}

			@Override
			public UUID getRootId() {
				return root().engineContext.getId();
			}

			@Override
			public long getPID() {
				return pid;
			}

			@Override
			public List<String> getProcessStack() {
				List<String> stack = new ArrayList<>();
				for (X4engine frame = X4engine.this; frame != null; frame = frame.parent) {
					stack.add(0, frame.processPath.toX4dbPathString());
				}
				return stack;
			}
		}));
		if (context.get(PROCESS_PLACEHOLDERS) instanceof Map<?, ?> placeholders) {
			placeholders.forEach((name, value) -> values.put(String.valueOf(name), String.valueOf(value)));
		}
		Map<String, String> resolved = new LinkedHashMap<>();
		parameters.forEach((name, value) -> {
			StringBuilder text = new StringBuilder();
			int end = 0;
			Matcher usage = ParameterUsagePattern.PATTERN.matcher(value);
			while (usage.find()) {
				if (values.containsKey(usage.group()) && usage.start() > end) {
					text.append(value, end, usage.start() - 1).append(values.get(usage.group()));
					end = usage.end() + 1;
				}
			}
			resolved.put(name, text.append(value.substring(end)).toString());
		});
		return resolved;
	}

	private X4engine root() {
		return parent == null ? this : parent.root();
	}

	/**
	 * Reads an adapter file (.fa): its class is named by the attribute code, name or iXname of its
	 * root; its properties go into the configuration.
	 */
	private String readAdapterFile(String path, Map<String, String> configuration) throws Exception {
		Element root;
		try (InputStream in = getRepository().read(toRepositoryPath(path))) {
			root = DOM4jUtils.readDocument(in).getRootElement();
		}
		Element properties = root.element("properties");
		if (properties != null) {
			for (Element property : properties.elements("property")) {
				configuration.put(property.attributeValue("name"), property.attributeValue("value", ""));
			}
		}
		for (String attribute : new String[] { "code", "name", "iXname" }) {
			String className = root.attributeValue(attribute);
			if (className != null && isClass(className)) {
				return className;
			}
		}
		throw new AdapterFrameworkException("Adapter file " + path + " names no adapter class that is here");
	}

	/**
	 * Transforms the document with a stylesheet of the repository; its x4db: URL is the base of
	 * its includes, imports and document() calls.
	 */
	private X4Document transform(String path) throws Exception {
		RepositoryPath stylesheet = toRepositoryPath(path);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The document is parsed in its stored encoding, when it has one.
		InputSource input = new InputSource(document.getAsInputStream());
		input.setEncoding(document.getEncoding());
		try (InputStream in = getRepository().read(stylesheet)) {
			XMLImplementationProvider.newTransformerFactory()
					.newTransformer(new StreamSource(in, stylesheet.toX4dbUrl().toString()))
					.transform(new SAXSource(input), new StreamResult(out));
		}
		return X4DocumentFactory.createX4Document(out.toByteArray(), null, null);
	}

	/**
	 * Keeps the failed action and the document it got, so that the run can go on from there.
	 */
	private void storeSavepoint(ProcessModel.Action action) {
		StringBuilder stackPath = new StringBuilder();
		for (X4engine frame = this; frame != null; frame = frame.parent) {
			stackPath.insert(0, "." + frame.callstack.getActionId());
		}
		X4engine root = root();
		AdapterLogInfo next = new AdapterLogInfo(new BasicProcessBasicInfo(repository, processPath.toRepositoryPathString()));
		next.actionId = action.id;
		next.label = action.label;
		next.module = action.module;
		next.executionContext = new BasicExecutionContext(root.pid, engineContext.getId(), parent != null,
				stackPath.toString(), new BasicProcessBasicInfo(root.repository, root.processPath.toRepositoryPathString()));
		SavepointId id = Log.storeSavepoint(new BasicSavepoint(
				new BasicSavepoint(null, next, System.currentTimeMillis(), new HashMap<>()),
				document == null ? EmptyArrays.BYTE_ARRAY : document.getAsByteArray()));
		LOGGER.info("Savepoint {} keeps action {} of {}", id, action.id, processPath.toX4dbPathString());
	}

	private static boolean isClass(String className) {
		try {
			Class.forName(className);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	private RepositoryPath toRepositoryPath(String repositoryRelativePath) {
		return new RepositoryPaths().toRepositoryPath(repository, repositoryRelativePath);
	}

	private Repository getRepository() {
		return RepositoryRegistry.getInstance().getRepository(repository);
	}

	private void fail(Exception e) {
		LOGGER.error("Process {} failed: {}", processPath.toX4dbPathString(), e.getMessage(), e);
		end(isStopRequested() ? STOPPED_STATUS
				: e instanceof AdapterFrameworkException ex ? ex.getStatus() : -1,
				X4DocumentFactory.createX4Document(e));
	}

	private void end(int status, X4Document result) {
		this.endStatus = status;
		this.endResult = result;
	}

	/**
	 * The process stops before its next action; a subprocess stops with its caller.
	 */
	public void stop() {
		stopRequested = true;
	}

	/**
	 * Stops the process and interrupts what its thread waits for.
	 */
	public void terminate() {
		stop();
		Thread running = thread;
		if (running != null) {
			running.interrupt();
		}
	}

	private boolean isStopRequested() {
		return stopRequested || parent != null && parent.isStopRequested();
	}

	public RepositoryPath getProcessPath() {
		return processPath;
	}

	public ProcessCallstack<X4Document> getProcessCallstack() {
		return callstack;
	}
}
