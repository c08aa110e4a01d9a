package de.lanritro.integration.server.management.iftable;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

/**
 * holds table with active x4-pids of all workflows.
 */
public class PID implements Serializable {
  private static final long serialVersionUID = 3793012248290044398L;
  
  /**
   * hashtable containing the pids for userID.workflow
   */
  private final Map<String, Map<String, String>> pidhash = new Hashtable<String, Map<String, String>>();

  /**
   * set process name for workflow.
   * 
   * @param userID
   *          the userID the table belongs to
   * @param workflowID
   *          ID of the workflow
   * @param pid
   *          process id
   * @param time
   *          starttime (yyyyMMddHHmmss)
   * @return true > no error or already exists
   */
  public boolean add(String userID, int workflowID, long pid, String time) {
    // An empty userID or a workflow number of zero or below is rejected with false. A null userID
    // passes this check and produces a key such as "null.7".
    if (!"".equals(userID) && (workflowID > 0)) {
      String index = userID + "." + workflowID;

      Map<String, String> array;
      // The inner table for a workflow is created on its first pid.
      if (!pidhash.containsKey(index)) {
        array = new Hashtable<String, String>();
        pidhash.put(index, array);
      }
      array = pidhash.get(index);
      // The pid is stored as decimal text; adding the same pid again replaces its start time.
      array.put(String.valueOf(pid), time);
      pidhash.put(index, array);
      return true;
    }
    return false;
  }

  /**
   * remove entry from list.
   * 
   * @param userID
   *          the userID the table belongs to
   * @param workflowID
   *          ID of the workflow
   * @param pid
   *          process id
   * @return true > no error or wasn't there
   */
  public boolean remove(String userID, int workflowID, long pid) {
    if (!"".equals(userID) && (workflowID > 0)) {
      String index = userID + "." + workflowID;

      if (pidhash.containsKey(index)) {
        Map<String, String> array = pidhash.get(index);
        array.remove(String.valueOf(pid));
        // An inner table that becomes empty is dropped, so get() lists only workflows with active
        // pids and getPID returns null for them.
        if (array.isEmpty()) {
          pidhash.remove(index);
        } else {
          pidhash.put(index, array);
        }
      }
      // Also true when the index or pid was not present.
      return true;
    }
    return false;
  }

  /**
   * get pid table
   * 
   * @return hashtable
   */
  public Map<String, Map<String, String>> get() {
    return pidhash;
  }

  /**
   * get pid of a workflow
   * 
   * @param index
   *          userID.workflowID
   * @return returns hashtable with pid as key and runtime
   */
  public Map<String, String> getPID(String index) {
    if (pidhash.containsKey(index)) {
      return pidhash.get(index);
    }
    // null, not an empty map, for a workflow without pids.
    return null;
  }
}
