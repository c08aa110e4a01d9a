/*
 * Represents one frame of a debugged process's call stack: the process path, the action id and an
 * optional document on the pipe. Each frame may point to the frame that called it, so frames form
 * a chain toward the outermost call, which has a null parent. equals and hashCode include the
 * parent, so they walk the whole chain of ancestors.
 */
package de.lanritro.x4.server.shared.debug;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

import java.util.Optional;

/**
 * Diese Klasse enthält einen Eintrag des Aufrufstapels eines debuggten Prozesses.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DebugProcessCallstack {

	
	private RepositoryPath processPath;
	private int actionId;
	private DebugDocumentReference documentOnPipe;
	private DebugProcessCallstack parent;
	
	/**
	 * No-argument constructor for JAXB unmarshalling; all fields stay null or zero until bound.
	 */
	public DebugProcessCallstack() {
	}
	
	public DebugProcessCallstack(RepositoryPath processPath, int actionId,
			DebugDocumentReference documentOnPipe) {
		// Delegates with a null parent, which makes this frame the end of the chain and getParent
		// return empty.
		this(processPath,actionId,documentOnPipe,null);
	}
	
	public DebugProcessCallstack(RepositoryPath processPath, int actionId,
			DebugDocumentReference documentOnPipe, DebugProcessCallstack parent) {
		this.processPath = processPath;
		this.actionId = actionId;
		this.documentOnPipe = documentOnPipe;
		this.parent = parent;
	}

	/**
	 * @return the processPath
	 */
	public RepositoryPath getProcessPath() {
		return processPath;
	}
	
	/**
	 * @return the actionId
	 */
	public int getActionId() {
		return actionId;
	}
	
	/**
	 * @return the documentOnPipe
	 */
	public Optional<DebugDocumentReference> getDocumentOnPipe() {
		return Optional.ofNullable(documentOnPipe);
	}
	
	/**
	 * @return the parent
	 */
	public Optional<DebugProcessCallstack> getParent() {
		// Empty means this frame is the outermost one.
		return Optional.ofNullable(parent);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + actionId;
		result = prime * result
				+ ((documentOnPipe == null) ? 0 : documentOnPipe.hashCode());
		// Recurses into the parent's hashCode, so two frames with identical own data but different
		// callers usually hash differently.
		result = prime * result + ((parent == null) ? 0 : parent.hashCode());
		result = prime * result
				+ ((processPath == null) ? 0 : processPath.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		DebugProcessCallstack other = (DebugProcessCallstack) obj;
		if (actionId != other.actionId) {
			return false;
		}
		if (documentOnPipe == null) {
			if (other.documentOnPipe != null) {
				return false;
			}
		} else if (!documentOnPipe.equals(other.documentOnPipe)) {
			return false;
		}
		if (parent == null) {
			if (other.parent != null) {
				return false;
			}
		} else if (!parent.equals(other.parent)) {
			return false;
		}
		if (processPath == null) {
			if (other.processPath != null) {
				return false;
			}
		} else if (!processPath.equals(other.processPath)) {
			return false;
		}
		return true;
	}
}
