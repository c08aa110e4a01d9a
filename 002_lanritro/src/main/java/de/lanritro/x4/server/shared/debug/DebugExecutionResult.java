/*
 * Carries the outcome of one executed process: its repository path, action id, an optional
 * document reference, an optional exception message, a status code and a duration. Field-level XML
 * access means the six private fields themselves are bound, not the getters. The two nullable
 * fields are exposed as Optional, and hasException reads the message field directly. equals and
 * hashCode both cover all six fields, so two results are equal exactly when every field matches.
 */
package de.lanritro.x4.server.shared.debug;

import com.google.common.base.Strings;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;

import java.util.Optional;

/**
 * Diese Klasse enthält das Ergebnis eines ausgeführten Prozesses.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class DebugExecutionResult {

	private RepositoryPath processPath;
	private int actionId;
	private DebugDocumentReference documentReference;
	private String exceptionMessage;
	private int status;
	private long duration;

	/**
	 * JAXB needs a no-argument constructor to unmarshal; the fields stay at null or zero until the
	 * binding fills them.
	 */
	public DebugExecutionResult() {

	}

	public DebugExecutionResult(RepositoryPath processPath, int actionId, DebugDocumentReference documentReference, String exceptionMessage, int status,
			long duration) {
		super();
		this.processPath = processPath;
		this.actionId = actionId;
		this.documentReference = documentReference;
		this.exceptionMessage = exceptionMessage;
		this.status = status;
		this.duration = duration;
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
	 * @return the documentReference
	 */
	public Optional<DebugDocumentReference> getDocumentReference() {
		// A null reference yields Optional.empty(), so callers never see null here.
		return Optional.ofNullable(documentReference);
	}

	/**
	 * @return the exceptionMessage
	 */
	public Optional<String> getExceptionMessage() {
		// An empty message is still returned as a present Optional, unlike hasException, which
		// treats it as no exception.
		return Optional.ofNullable(exceptionMessage);
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @return the duration
	 */
	public long getDuration() {
		return duration;
	}

	public boolean hasException() {
		// Guava's isNullOrEmpty covers both null and "", so a message of length zero does not
		// count as an exception.
		return !Strings.isNullOrEmpty(exceptionMessage);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + actionId;
		result = prime * result + ((documentReference == null) ? 0 : documentReference.hashCode());
		// Folds the 64-bit duration into an int by XOR of its high and low halves; for 5000 ms the
		// high half is 0, so 5000 is added.
		result = prime * result + (int) (duration ^ (duration >>> 32));
		result = prime * result + ((exceptionMessage == null) ? 0 : exceptionMessage.hashCode());
		result = prime * result + ((processPath == null) ? 0 : processPath.hashCode());
		result = prime * result + status;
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
		// Comparing exact classes means an instance of a subclass is never equal to a plain
		// DebugExecutionResult.
		if (getClass() != obj.getClass()) {
			return false;
		}
		DebugExecutionResult other = (DebugExecutionResult) obj;
		// The fields compared here are the same six that feed hashCode, which keeps equal objects
		// at equal hash codes.
		if (actionId != other.actionId) {
			return false;
		}
		if (documentReference == null) {
			if (other.documentReference != null) {
				return false;
			}
		} else if (!documentReference.equals(other.documentReference)) {
			return false;
		}
		if (duration != other.duration) {
			return false;
		}
		if (exceptionMessage == null) {
			if (other.exceptionMessage != null) {
				return false;
			}
		} else if (!exceptionMessage.equals(other.exceptionMessage)) {
			return false;
		}
		if (processPath == null) {
			if (other.processPath != null) {
				return false;
			}
		} else if (!processPath.equals(other.processPath)) {
			return false;
		}
		if (status != other.status) {
			return false;
		}
		return true;
	}

}
