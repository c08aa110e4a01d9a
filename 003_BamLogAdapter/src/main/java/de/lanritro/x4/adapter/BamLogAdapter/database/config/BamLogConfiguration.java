/*
 * Bam log settings: connection string, credentials, how long log rows are kept and how often
 * cleanup runs. They are mapped to XML elements by JAXB field access and tied to the system file
 * bam_log_configuration.xml. Each field declares a default through annotations, and the
 * constructor assigns the same defaults, so a fresh instance already points at a local H2 file
 * database. The initializer falls back to such an instance when the configured connection fails.
 * The duration getters replace a zero or unit-less value with its default, while equals, hashCode
 * and toString work on the stored fields.
 */
package de.lanritro.x4.adapter.BamLogAdapter.database.config;

import de.lanritro.x4.core.api.CloningStrategy;
import de.lanritro.x4.core.api.config.SystemConfigurationFile;
import de.lanritro.x4.core.api.config.beans.TimeUnitField;
import de.lanritro.x4.core.api.defaults.DefaultValueFactory;
import de.lanritro.x4.core.api.defaults.WithDefault;
import de.lanritro.x4.core.api.defaults.WithDefaultString;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

@XmlRootElement(name = "Configuration")
@XmlAccessorType(XmlAccessType.FIELD)
@SystemConfigurationFile(fileName = "bam_log_configuration.xml",
  description = "The configuration file of the Bam logging.",
  cloningStrategy = CloningStrategy.SYSTEM_DEFAULT_CLONER)
public class BamLogConfiguration {

  public static class WriteCycleTimeFactory implements DefaultValueFactory<TimeUnitField> {
    @Override
    public TimeUnitField value(final Class<TimeUnitField> fieldType) {
      return new TimeUnitField(30, TimeUnit.SECONDS);
    }
  }

  /**
   * Default for KeepLogs: rows are kept for 1 day.
   */
  public static class KeepLogsFactory implements DefaultValueFactory<TimeUnitField> {
    @Override
    public TimeUnitField value(final Class<TimeUnitField> fieldType) {
      return new TimeUnitField(1, TimeUnit.DAYS);
    }
  }

  /**
   * Default for RunCleanUp: cleanup runs every hour.
   */
  public static class RunCleanUpFactory implements DefaultValueFactory<TimeUnitField> {
    @Override
    public TimeUnitField value(final Class<TimeUnitField> fieldType) {
      return new TimeUnitField(1, TimeUnit.HOURS);
    }
  }

  /**
   * H2 database stored as a file in the working directory. DB_CLOSE_DELAY=-1 keeps it open for the
   * life of the JVM, and LOCK_TIMEOUT waits up to 30000 ms (30 s) for a lock.
   */
  private static final String H2DB_URL = "jdbc:h2:file:./BamLogDB;DB_CLOSE_DELAY=-1;LOCK_MODE=0;LOCK_TIMEOUT=30000";
  private static final String H2DB_USER = "sa";
  private static final String H2DB_PW = "sa";

  @XmlElement(name = "ConnectionString")
  @WithDefaultString(H2DB_URL)
  private String connectionString;

  @XmlElement(name = "UserName")
  @WithDefaultString(H2DB_USER)
  private String userName;

  @XmlElement(name = "Password")
  @WithDefaultString(H2DB_PW)
  private String password;

  @XmlElement(name = "KeepLogs")
  @WithDefault(factory = KeepLogsFactory.class)
  private TimeUnitField keepLogs;

  @XmlElement(name = "RunCleanUp")
  @WithDefault(factory = RunCleanUpFactory.class)
  private TimeUnitField runCleanUp;

  /**
   * Sets the same values the annotations declare. An instance built in code rather than read from
   * XML is therefore usable at once, and the initializer's fallback relies on this.
   */
  public BamLogConfiguration() {
    this.setConnectionString(H2DB_URL);
    this.setUserName(H2DB_USER);
    this.setPassword(H2DB_PW);
    this.setKeepLogs(new TimeUnitField(1, TimeUnit.DAYS));
    this.setRunCleanUp(new TimeUnitField(1, TimeUnit.HOURS));
  }

  public String getConnectionString() {
    return connectionString;
  }

  public void setConnectionString(final String connectionString) {
    this.connectionString = connectionString;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(final String userName) {
    this.userName = userName;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(final String password) {
    this.password = password;
  }

  // 0 = return 1 day as default
  public TimeUnitField getKeepLogs() {
    // A zero duration or a missing unit also yields a new 1-day value; for example, 0 MINUTES
    // becomes 1 DAYS. A negative duration is returned unchanged, and the initializer then
    // schedules no cleanup.
    if (keepLogs.getDuration() == 0 || keepLogs.getTimeUnit() == null) {
      return new TimeUnitField(1, TimeUnit.DAYS);
    }
    return keepLogs;
  }

  public void setKeepLogs(final TimeUnitField keepLogs) {
    this.keepLogs = keepLogs;
  }

  // 0 - return 1 hour as default
  public TimeUnitField getRunCleanUp() {
    // Any other value, such as 30 MINUTES, is returned as stored. It sets both the cleanup period
    // and the unit of the 1-unit initial delay, so with 30 MINUTES the first run comes after 1
    // minute.
    if (runCleanUp.getDuration() == 0 || runCleanUp.getTimeUnit() == null) {
      return new TimeUnitField(1, TimeUnit.HOURS);
    }
    return runCleanUp;
  }

  public void setRunCleanUp(final TimeUnitField runCleanUp) {
    this.runCleanUp = runCleanUp;
  }

  @Override
  public int hashCode() {
    // Hashes the same raw fields that equals compares.
    return Objects.hash(connectionString, keepLogs, password, runCleanUp, userName);
  }

  @Override
  public boolean equals(final Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    BamLogConfiguration other = (BamLogConfiguration) obj;
    // Compares the stored fields, not the getter results. So a keepLogs of 0 DAYS is not equal to
    // one of 1 DAYS, even though both getters return 1 day. Comparing TimeUnitField values uses
    // its own equals.
    return Objects.equals(connectionString, other.connectionString) && Objects.equals(keepLogs, other.keepLogs)
        && Objects.equals(password, other.password) && Objects.equals(runCleanUp, other.runCleanUp)
        && Objects.equals(userName, other.userName);
  }

  @Override
  public String toString() {
    return "BamLogConfiguration [connectionString=" + connectionString + ", userName=" + userName + ", password="
        + password + ", keepLogs=" + keepLogs + ", runCleanUp=" + runCleanUp + "]";
  }

}
