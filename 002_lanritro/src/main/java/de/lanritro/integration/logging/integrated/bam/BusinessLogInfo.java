/*
 * Mutable, serializable record of one business log entry, exposed through three business log
 * interfaces. Fields are public and set directly by callers. The getters for process context
 * forward to executionContext and the getters for data forward to file. When either is null they
 * return fixed fallbacks instead of throwing.
 */
package de.lanritro.integration.logging.integrated.bam;

import de.lanritro.integration.logging.integrated.tech.AdapterBasicInfo;
import de.lanritro.integration.logging.integrated.tech.BasicProcessBasicInfo;
import de.lanritro.integration.logging.integrated.tech.DocumentInfo;
import de.lanritro.integration.logging.integrated.tech.ExecutionContext;
import de.lanritro.integration.logging.integrated.tech.ProcessBasicInfo;

import java.io.InputStream;
import java.io.Serializable;
import java.util.UUID;

public class BusinessLogInfo implements BusinessLogData, BusinessLogMessage, BusinessLogStatus, Serializable {

  private static final long serialVersionUID = -5868627302853152437L;
  public ProcessBasicInfo currentProcess;
  public ExecutionContext executionContext;
  public long timestamp;
  public String filename;
  public DocumentInfo file;
  public String key;
  public String message;
  public String status;

  public BusinessLogInfo() {
  }

  /**
   * Copies only the execution context and the process from the adapter; timestamp, key, message,
   * status and file keep their defaults and are set afterwards through the fields.
   */
  public BusinessLogInfo(AdapterBasicInfo current) {
    executionContext = current.getExecutionContext();
    currentProcess = current.getProcess();
  }

  @Override
  public boolean isSubprocess() {
    if (executionContext != null) {
      return executionContext.isSubprocess();
    } else {
      return false;
    }
  }

  @Override
  public String getStackPath() {
    // An empty string stands for a missing stack path when no context is set.
    if (executionContext != null) {
      return executionContext.getStackPath();
    } else {
      return "";
    }
  }

  @Override
  public ProcessBasicInfo getStartProcess() {
    if (executionContext != null) {
      return executionContext.getStartProcess();
    } else {
      // Without a context, a new placeholder process with empty strings is created on every call.
      return new BasicProcessBasicInfo("", "");
    }
  }

  @Override
  public long getPid() {
    if (executionContext != null) {
      return executionContext.getPid();
    } else {
      // -1 marks an unknown pid.
      return -1;
    }
  }

  @Override
  public UUID getPuid() {
    if (executionContext != null) {
      return executionContext.getPuid();
    } else {
      return null;
    }
  }

  @Override
  public InputStream getData() {
    // The data stream comes from file, while getFileName reads the separate filename field and
    // never consults file.
    if (file != null) {
      return file.getData();
    } else {
      return null;
    }
  }

  @Override
  public String getFileName() {
    return filename;
  }

  @Override
  public String getMimeType() {
    if (file != null) {
      return file.getMimeType();
    } else {
      return null;
    }
  }

  @Override
  public String getEncoding() {
    if (file != null) {
      return file.getEncoding();
    } else {
      return null;
    }
  }

  @Override
  public ProcessBasicInfo getCurrentProcess() {
    return currentProcess;
  }

  @Override
  public ExecutionContext getExecutionContext() {
    return executionContext;
  }

  @Override
  public long getTimestamp() {
    return timestamp;
  }

  @Override
  public String getKey() {
    return key;
  }

  @Override
  public String getMessage() {
    return message;
  }

  @Override
  public String getStatus() {
    return status;
  }

  @Override
  public boolean hasData() {
    // Reports only whether file is set; it is true even when the file's own stream would be null.
    return file != null;
  }
}
