package de.lanritro.integration.server.management;

import de.lanritro.integration.server.management.constants.IFTableConstants;
import de.lanritro.integration.server.management.iftable.PID;
import de.lanritro.integration.server.management.iftable.RowProxy;
import de.lanritro.integration.server.management.iftable.WorkflowId;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

/**
 * Proxy for access to iftable.<br>
 * Uses RowProxy for PWS-Table and offers Methods for accessing data.
 */
public class IFTableProxy implements Serializable, IFTableConstants {
  private static final long serialVersionUID = 3530683893259374663L;
  /**
   * The row index is appended, e.g. "No such row u1.7", so callers get this text instead of null
   * for an absent row.
   */
  private static final String NO_SUCH_ROW = "No such row "; //$NON-NLS-1$

  /**
   * hashtable holding the workflowID for userID.workflow
   */
  private final WorkflowId wrfId;
  /**
   * hashtable holding the active pids for userID.workflow
   */
  private final PID pidTable;
  /**
   * pws-table proxy
   */
  private final RowProxy rowTable;

  /**
   * The three tables are stored as given and are not copied.
   */
  public IFTableProxy(WorkflowId wrfId, RowProxy rowTable, PID pidTable) {
    this.wrfId = wrfId;
    this.rowTable = rowTable;
    this.pidTable = pidTable;
  }

  public WorkflowId getWrfId() {
    return wrfId;
  }

  /**
   * Gets the data stored in a row as hashtable.
   * 
   * @param userID
   *          the userID whose table wants to be accessed
   * @param wrf
   *          name of the workflow to get values
   * @return Returns the values as hashtable with number as index
   */
  public Hashtable<String, String> getRow(String userID, String wrf) {
    // The workflow name is first resolved to its internal number before the row is fetched.
    return rowTable.getRow(userID, wrfId.get(userID, wrf));
  }

  /**
   * get the state of workflow.
   * 
   * @param userID
   *          the userID whose table wants to be read
   * @param wrf
   *          name of the workflow
   * @return returns the state or "No such row" if workflow doesn't run
   */
  public String getState(String userID, String wrf) {
    // The index is userID + "." + workflow number, e.g. user "u1" and workflow 7 give "u1.7".
    return getState(userID + "." + wrfId.get(userID, wrf)); //$NON-NLS-1$
  }

  /**
   * get the state of workflow.
   * 
   * @param index
   *          userID.wrfID of the workflow
   * @return returns the state or "No such row" if workflow doesn't run
   */
  public String getState(String index) {
    // Cells are keyed index + "." + column: 0 marks that the row exists, 1 state, 2 error number,
    // 3 error text, 4 error date, 5 last run, 6 next run, 7 count, 8 process name, 9 user name.
    // Only column 0 is checked, so a missing column 1 returns null.
    if (rowTable.get().containsKey(index + ".0")) { //$NON-NLS-1$
      return rowTable.get().get(index + ".1"); //$NON-NLS-1$
    }
    // Returned only when column 0 is absent.
    return NO_SUCH_ROW + index;
  }

  /**
   * get count of running processes of the workflow (from iftable).
   * 
   * @param userID
   *          the userID whose table wants to be read
   * @param wrf
   *          name of the workflow to get values
   * @return returns amount of started processes or -1 on error
   */
  public int getCount(String userID, String wrf) {
    return getCount(userID + "." + wrfId.get(userID, wrf)); //$NON-NLS-1$
  }

  /**
   * get count of running processes of the workflow (from iftable).
   * 
   * @param index
   *          userID.wrfID of the workflow
   * @return returns amount of started processes or -1 on error
   */
  public int getCount(String index) {
    if (rowTable.get().containsKey(index + ".0")) { //$NON-NLS-1$
      // Column 7 is stored as text and parsed here. A non-numeric value throws
      // NumberFormatException, and a missing column throws NullPointerException. -1 is returned
      // only when the row itself is absent.
      return Integer.valueOf(rowTable.get().get(index + ".7").toString());
    }
    return -1;
  }

  /**
   * get last error number for the workflow (from iftable).
   * 
   * @param userID
   *          the userID whose table wants to be read
   * @param wrf
   *          name of the workflow to get values
   * @return returns error number or -1 on error
   */
  public int getErrNr(String userID, String wrf) {
    return getErrNr(userID + "." + wrfId.get(userID, wrf)); //$NON-NLS-1$
  }

  /**
   * get last error number for the workflow (from iftable).
   * 
   * @param index
   *          userID.wrfID of the workflow
   * @return returns error number or -1 on error
   */
  public int getErrNr(String index) {
    if (rowTable.get().containsKey(index + ".0")) { //$NON-NLS-1$
      // Same parsing as the count: column 2 must hold a decimal number, otherwise this throws
      // instead of returning -1.
      return Integer.valueOf(rowTable.get().get(index + ".2").toString());
    }
    return -1;
  }

  /**
   * get last error text for the workflow (from iftable).
   * 
   * @param userID
   *          the userID whose table wants to be read
   * @param wrf
   *          name of the workflow to get values
   * @return returns error text or "No such row" on error
   */
  public String getErrText(String userID, String wrf) {
    return getErrText(userID + "." + wrfId.get(userID, wrf)); //$NON-NLS-1$
  }

  /**
   * get last error text for the workflow (from iftable).
   * 
   * @param index
   *          userID.wrfID of the workflow
   * @return returns error text or "No such row" on error
   */
  public String getErrText(String index) {
    if (rowTable.get().containsKey(index + ".0")) { //$NON-NLS-1$
      return rowTable.get().get(index + ".3"); //$NON-NLS-1$
    }
    // Error text, date and run times all follow the same rule: row present means the raw cell
    // value, which may be null; row absent means the "No such row" text.
    return NO_SUCH_ROW + index;
  }

  /**
   * get last error date for the workflow as String yyyyMMddHHmmss (from iftable).
   * 
   * @param userID
   *          the userID whose table wants to be read
   * @param wrf
   *          name of the workflow to get values
   * @return returns error date or "No such row" on error
   */
  public String getErrDate(String userID, String wrf) {
    return getErrDate(userID + "." + wrfId.get(userID, wrf)); //$NON-NLS-1$
  }

  /**
   * get last error date for the workflow as String yyyyMMddHHmmss (from iftable).
   * 
   * @param index
   *          userID.wrfID of the workflow
   * @return returns error date or "No such row" on error
   */
  public String getErrDate(String index) {
    if (rowTable.get().containsKey(index + ".0")) { //$NON-NLS-1$
      return rowTable.get().get(index + ".4"); //$NON-NLS-1$
    }
    return NO_SUCH_ROW + index;
  }

  /**
   * get date for last run of the workflow as String yyyyMMddHHmmss (from iftable).
   * 
   * @param userID
   *          the userID whose table wants to be read
   * @param wrf
   *          name of the workflow to get values
   * @return returns date for last run or "No such row" on error
   */
  public String getLastRun(String userID, String wrf) {
    return getLastRun(userID + "." + wrfId.get(userID, wrf)); //$NON-NLS-1$
  }

  /**
   * get date for last run of the workflow as String yyyyMMddHHmmss (from iftable).
   * 
   * @param index
   *          userID.wrfID of the workflow
   * @return returns date for last run or "No such row" on error
   */
  public String getLastRun(String index) {
    if (rowTable.get().containsKey(index + ".0")) { //$NON-NLS-1$
      return rowTable.get().get(index + ".5"); //$NON-NLS-1$
    }
    return NO_SUCH_ROW + index;
  }

  /**
   * get date for next run of the workflow as String yyyyMMddHHmmss (from iftable).
   * 
   * @param userID
   *          the userID whose table wants to be read
   * @param wrf
   *          name of the workflow to get values
   * @return returns next planned runtime or "No such row" on error
   */
  public String getNextRun(String userID, String wrf) {
    return getNextRun(userID + "." + wrfId.get(userID, wrf)); //$NON-NLS-1$
  }

  /**
   * get date for next run of the workflow as String yyyyMMddHHmmss (from iftable).
   * 
   * @param index
   *          userID.wrfID of the workflow
   * @return returns next planned runtime or "No such row" on error
   */
  public String getNextRun(String index) {
    if (rowTable.get().containsKey(index + ".0")) { //$NON-NLS-1$
      return rowTable.get().get(index + ".6"); //$NON-NLS-1$
    }
    return NO_SUCH_ROW + index;
  }

  /**
   * get name of the x4-process that run the workflow (from iftable).
   * 
   * @param userID
   *          the userID whose table wants to be read
   * @param wrf
   *          name of the workflow
   * @return returns name of the x4-process or "No such row" on error
   */
  public String getProcessName(String userID, String wrf) {
    return getProcessName(userID + "." + wrfId.get(userID, wrf)); //$NON-NLS-1$
  }

  /**
   * get name of the x4-process that run the workflow (from iftable).
   * 
   * @param index
   *          userID.wrfID of the workflow
   * @return returns name of the x4-process or "No such row" on error
   */
  public String getProcessName(String index) {
    if (rowTable.get().containsKey(index + ".0")) { //$NON-NLS-1$
      return rowTable.get().get(index + ".8"); //$NON-NLS-1$
    }
    return NO_SUCH_ROW + index;
  }

  /**
   * get name of the owner of the workflow (from iftable).
   * 
   * @param userID
   *          the userID whose table wants to be read
   * @param wrf
   *          name of the workflow
   * @return returns username from iftable oder "No such row" on error
   */
  public String getUserName(String userID, String wrf) {
    return getUserName(userID + "." + wrfId.get(userID, wrf)); //$NON-NLS-1$
  }

  /**
   * get name of the owner of the workflow (from iftable).
   * 
   * @param index
   *          userID.wrfID of the workflow
   * @return returns username from iftable oder "No such row" on error
   */
  public String getUserName(String index) {
    if (rowTable.get().containsKey(index + ".0")) { //$NON-NLS-1$
      return rowTable.get().get(index + ".9"); //$NON-NLS-1$
    }
    return NO_SUCH_ROW + index;
  }

  /**
   * gets the whole table
   * 
   * @return returns the complete iftable as hashtable
   */
  public Hashtable<String, String> getWholeTable() {
    return rowTable.get();
  }

  /**
   * gets the pid table
   * 
   * @return returns the complete piddtable as hashtable
   */
  public Map<String, Map<String, String>> getPIDtable() {
    return pidTable.get();
  }

  /**
   * get pid of a workflow
   * 
   * @param index
   *          userID.workflowID
   * @return returns hashtable with pid as key and runtime
   */
  public Map<String, String> getPID(String index) {
    // Returns null when the workflow has no active pids.
    return pidTable.getPID(index);
  }

  /**
   * check if row exists.
   * 
   * @param userID
   *          the userID whose table wants to be read
   * @param workflowID
   *          internal number of the workflow
   * @return true if row exist
   */
  private boolean exist(String userID, int workflowID) {
    // Built the same way as the index in the public getters, e.g. "u1.7", and checked by its
    // column 0 only.
    String index = userID + "." + workflowID; //$NON-NLS-1$
    if (rowTable.get().containsKey(index + ".0")) { //$NON-NLS-1$
      return true;
    }
    return false;
  }

  /**
   * check if row exists.
   * 
   * @param userID
   *          the userID whose table wants to be read
   * @param wrf
   *          name of the workflow
   * @return true if row exist
   */
  public boolean exist(String userID, String wrf) {
    return exist(userID, wrfId.get(userID, wrf));
  }
}
