package de.lanritro.integration.engine;

import de.lanritro.integration.logging.integrated.savepoints.Savepoint;
import de.lanritro.integration.logging.integrated.tech.ProcessBasicInfo;
import de.lanritro.integration.util.x4documents.X4Document;
import de.lanritro.integration.util.x4documents.X4DocumentFactory;
import de.lanritro.x4.core.api.project.RepositoryPaths;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class X4engineFactory {

	private X4engineFactory() {
	}

	/**
	 * @param processPath the process file, repository-relative: project/folders/name.wrf
	 * @param userTransaction not used: processes run here without a transaction manager
	 * @param context objects the process and its adapters read by name
	 * @param caller the process that calls this one as subprocess, or null
	 */
	public static X4engine createProcessInstance(String repository, String processPath, Object userTransaction,
			Map<String, Object> context, X4Document input, X4engine caller) {
		return new X4engine(repository, new RepositoryPaths().toRepositoryPath(repository, processPath), context, input,
				caller);
	}

	/**
	 * A new instance of the process that the savepoint's next action stands in, which runs from
	 * that action with the savepoint's document.
	 */
	public static X4engine createProcessInstance(Savepoint savepoint) throws IOException {
		ProcessBasicInfo process = savepoint.getNextAction().getProcess();
		X4engine engine = createProcessInstance(process.getUserId(), process.getProcessName(), null, new HashMap<>(),
				X4DocumentFactory.createX4Document(savepoint.getData().readAllBytes(), null, null), null);
		engine.startAt(savepoint.getNextAction().getActionId());
		return engine;
	}
}
