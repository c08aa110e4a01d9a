/*
 * Writes a SavepointInfo into a caller-supplied DOM4J element as nested child elements and reads
 * one back as a BasicSavepoint. Each addX method has an extractX counterpart for the same element
 * layout. Process data is written as User and Process children, and the execution context goes in
 * an ExecutionContext element with its own StartProcess. Metadata is stored as alternating Key and
 * Value elements. On the write side null objects produce no elements, and on the read side a
 * missing element produces null.
 */
package de.lanritro.integration.logging.integrated.savepoints;

import de.lanritro.integration.logging.integrated.tech.AdapterBasicInfo;
import de.lanritro.integration.logging.integrated.tech.AdapterLogInfo;
import de.lanritro.integration.logging.integrated.tech.BasicExecutionContext;
import de.lanritro.integration.logging.integrated.tech.BasicProcessBasicInfo;
import de.lanritro.integration.logging.integrated.tech.ExecutionContext;
import de.lanritro.integration.logging.integrated.tech.ProcessBasicInfo;
import de.lanritro.integration.util.dom4j.DOM4jUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.dom4j.Element;

/**
 * Static helpers to persist and restore savepoint metadata objects from XML.
 */
public class SavepointMetadataSupport {

  /**
   * Element name used both for the savepoint's start process and for the start process inside an
   * execution context.
   */
  private static final String START_PROCESS = "StartProcess";

  private SavepointMetadataSupport() {
  }

  /**
   * Appends children to container without clearing it, so calling it twice on one element writes
   * the data twice.
   */
  public static void infoToXml(Element container, String sid, SavepointInfo info) {
    addInfo(container, sid, info);
  }

  public static SavepointInfo infoFromXml(Element container) {
    return extractInfo(container);
  }

  private static void addInfo(Element container, String sid, SavepointInfo info) {
    if (info != null) {
      // The ID text is the sid argument, not anything taken from info.
      DOM4jUtils.addTextElement(container, "ID", sid);
      DOM4jUtils.addTextElement(container, "Timestamp", info.getTimestamp());
      if (!info.getMetadata().isEmpty()) {
        // Written only for non-empty metadata; on reading, a missing Metadata element yields an
        // empty map. Pairs are stored flat in map iteration order: Key, Value, Key, Value.
        Element metadata = container.addElement("Metadata");
        info.getMetadata().forEach((k, v) -> {
          DOM4jUtils.addTextElement(metadata, "Key", k);
          DOM4jUtils.addTextElement(metadata, "Value", v);

        });
      }
      Element start = container.addElement(START_PROCESS);
      addProcess(start, info.getStartProcess());
      Element next = container.addElement("NextAction");
      addAdapter(next, info.getNextAction());
    }
  }

  private static SavepointInfo extractInfo(Element container) {
    if (container == null) {
      return null;
    }
    String id = DOM4jUtils.getText(container, "ID");
    Long ts = DOM4jUtils.getLong(container, "Timestamp");
    AdapterBasicInfo next = extractAdapter(container.element("NextAction"));
    Map<String, String> metadata = new HashMap<>();
    Element metadataContainer = container.element("Metadata");
    if (metadataContainer != null) {
      List<Element> elements = metadataContainer.elements();
      // Pairs are read by position, with element i as the key and element i+1 as the value; names
      // are not checked. For example, [Key a, Value 1, Key b, Value 2] gives {a=1, b=2}.
      for (int i = 0; i < elements.size(); i += 2) {
        metadata.put(elements.get(i).getText(), elements.get(i + 1).getText());
      }
    }
    // The timestamp is passed on as a possibly null Long.
    return new BasicSavepoint(new SavepointId(id), next, ts, metadata);
  }

  private static void addAdapter(Element container, AdapterBasicInfo info) {
    if (info != null) {
      // User and Process go directly under the container, which is why extractAdapter reads them
      // from the same element.
      addProcess(container, info.getProcess());
      // The ExecutionContext element is created even when the context is null, and it then stays
      // empty.
      addExecContext(container.addElement("ExecutionContext"), info.getExecutionContext());
      DOM4jUtils.addTextElement(container, "ActionID", info.getActionId());
      DOM4jUtils.addTextElement(container, "Label", info.getLabel());
      DOM4jUtils.addTextElement(container, "Module", info.getModule());
      DOM4jUtils.addTextElement(container, "File", info.getFile());
    }
  }

  private static AdapterBasicInfo extractAdapter(Element container) {
    if (container == null) {
      return null;
    }
    ProcessBasicInfo process = extractProcess(container);
    Long id = DOM4jUtils.getLong(container, "ActionID");
    String label = DOM4jUtils.getText(container, "Label");
    String module = DOM4jUtils.getText(container, "Module");
    String file = DOM4jUtils.getText(container, "File");
    AdapterLogInfo info = new AdapterLogInfo();
    if (id != null) {
      // A missing ActionID leaves actionId at the default of AdapterLogInfo.
      info.actionId = id.intValue();
    }
    info.process = process;
    info.label = label;
    info.module = module;
    info.file = file;
    info.executionContext = extractExecContext(container.element("ExecutionContext"));
    return info;
  }

  private static void addExecContext(Element container, ExecutionContext info) {
    if (info != null) {
      DOM4jUtils.addTextElement(container, "PID", info.getPid());
      DOM4jUtils.addTextElement(container, "PUID", info.getPuid());
      DOM4jUtils.addTextElement(container, "StackPath", info.getStackPath());
      // Debug is always written as false, and extractExecContext does not read it back.
      DOM4jUtils.addBooleanElement(container, "Debug", false);
      DOM4jUtils.addBooleanElement(container, "Subprocess", info.isSubprocess());
      addProcess(container.addElement(START_PROCESS), info.getStartProcess());
    }
  }

  private static ExecutionContext extractExecContext(Element container) {
    if (container == null) {
      return null;
    }
    Long xmlPid = DOM4jUtils.getLong(container, "PID");
    String xmlPuid = DOM4jUtils.getText(container, "PUID");
    String stackPath = DOM4jUtils.getText(container, "StackPath");
    Boolean xmlSubprocess = DOM4jUtils.getBoolean(container, "Subprocess");
    ProcessBasicInfo root = extractProcess(container.element(START_PROCESS));

    // Missing values fall back to pid -1, no puid and subprocess false.
    long pid = -1;
    if (xmlPid != null) {
      pid = xmlPid;
    }

    UUID puid = null;
    if (xmlPuid != null) {
      // UUID.fromString throws IllegalArgumentException for text that is not a valid UUID, so a
      // malformed PUID aborts extraction.
      puid = UUID.fromString(xmlPuid);
    }

    boolean subprocess = false;
    if (xmlSubprocess != null) {
      subprocess = xmlSubprocess;
    }
    return new BasicExecutionContext(pid, puid, subprocess, stackPath, root);
  }

  private static void addProcess(Element container, ProcessBasicInfo info) {
    if (info != null) {
      DOM4jUtils.addTextElement(container, "User", info.getUserId());
      DOM4jUtils.addTextElement(container, "Process", info.getProcessName());
    }
  }

  private static ProcessBasicInfo extractProcess(Element container) {
    if (container == null) {
      return null;
    }
    String user = DOM4jUtils.getText(container, "User");
    String process = DOM4jUtils.getText(container, "Process");
    // A new BasicProcessBasicInfo is built from whatever DOM4jUtils.getText returns for the User
    // and Process children.
    return new BasicProcessBasicInfo(user, process);
  }
}
