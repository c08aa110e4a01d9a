/*
 * Updates an existing X4 Server installation by running step objects from the update.steps package
 * in a fixed order, either from a numbered console menu or from command-line options. main parses
 * the options with jopt-simple; with none it asks for one menu choice and runs that flow, and
 * otherwise each present option group runs its own flow in a set sequence. The full and
 * server-only flows first back up the install folder into a timestamped sibling folder, then let
 * VersionCheck choose between a patch path and a full path that unzips, copies data back from the
 * backup and migrates. Every prompt reads from one shared Scanner, mixing token reads and
 * whole-line reads.
 */
package de.lanritro.x4.update;

import com.google.common.base.Strings;

import de.lanritro.x4.core.api.project.beans.Version;
import de.lanritro.x4.server.migration.configfiles_720.MigrateSQLCustomPlaceholdersToPropertiesFiles;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.update.steps.CopyConfiguartionsAndDeployments;
import de.lanritro.x4.update.steps.CopyDirectory;
import de.lanritro.x4.update.steps.CopyX4db;
import de.lanritro.x4.update.steps.CreateBackup;
import de.lanritro.x4.update.steps.InstallKeycloakService;
import de.lanritro.x4.update.steps.InstallX4Service;
import de.lanritro.x4.update.steps.MigrateConfigs;
import de.lanritro.x4.update.steps.MigrateKeycloak;
import de.lanritro.x4.update.steps.MigrateX4Database;
import de.lanritro.x4.update.steps.MigrateX4db;
import de.lanritro.x4.update.steps.Unzip;
import de.lanritro.x4.update.steps.UnzipNeededFilesForPatchUpdate;
import de.lanritro.x4.update.steps.VersionCheck;

import java.io.Console;
import java.io.File;
import java.io.IOError;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.Scanner;

import joptsimple.ArgumentAcceptingOptionSpec;
import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;

/**
 * Holds the shared console Scanner and the target version that every migration step receives; only
 * main creates an instance, through the private constructor.
 */
public class UpdateTool
{
  private static final String STEP_1_BACKUP_YOUR_X4_SERVER_LABEL                                                 = "Step 1: Backup your X4 Server";
  private static final String STEP_2_UNZIP_YOUR_X4_SERVER_INSTALLATION_LABEL                                     = "Step 2: Unzip your X4 Server installation";
  private static final String STEP_3_COPY_YOUR_X4DB_FOLDER_LABEL                                                 = "Step 3: Copy your X4DB folder";
  private static final String STEP_4_COPY_YOUR_CONFIGURATIONS_AND_DEPLOYMENTS_FOLDER_LABEL                       = "Step 4: Copy your configurations and deployments folder";
  private static final String STEP_5_MIGRATE_X4_DATABASE_LABEL                                                   = "Step 5: Migrate X4 Database";
  private static final String INVALID_X4_SERVER_PATH_LABEL                                                       = "Invalid X4 Server path: ";
  private static final String BYE_BYE_LABEL                                                                      = "BYE BYE!";

  
  /**
   * All ask* methods read from this one Scanner, so a token read with next() or nextInt() leaves
   * its line terminator for the next read; readStringWithoutQuotes skips whitespace first to cope
   * with that.
   */
  private Scanner             scanner                                                                            = new Scanner(System.in);
  /**
   * The version that the database, X4DB, config and placeholder migrations migrate toward, taken
   * once from the running tool.
   */
  private Version             targetUpdateVersion = Version.getCurrentVersion();
  
  private UpdateTool() {

  }

  public static void main(String[] args)
  {
    UpdateTool updateTool = new UpdateTool();
    Scanner scanner = new Scanner(System.in);

    OptionParser optionParser = new OptionParser();
    // Unknown options do not make parse fail; they are kept as non-option arguments instead.
    optionParser.allowsUnrecognizedOptions();

    OptionSpec<Void> helpOption = optionParser.acceptsAll(Arrays.asList("help", "h", "?"),
        "Displays command-line help.").forHelp();
    // withOptionalArg lets an option appear without a value; valueOf then returns null, and the
    // update methods treat null or empty as a cue to prompt for that value.
    ArgumentAcceptingOptionSpec<String> x4serverOption = optionParser.acceptsAll(Arrays.asList("x4server"),
        "Full qualified path to X4 Server folder.").withOptionalArg().ofType(String.class);
    // requiredIf makes parse reject --x4server when --zip is missing, while --zip alone is
    // accepted but starts nothing, because the server update below needs both.
    ArgumentAcceptingOptionSpec<String> zipOption = optionParser.acceptsAll(Arrays.asList("zip"),
        "Full qualified path to the Zip file of your new X4 installation.").requiredIf(x4serverOption)
            .withOptionalArg().ofType(String.class);
    ArgumentAcceptingOptionSpec<String> x4dbOption = optionParser.acceptsAll(Arrays.asList("x4db"),
        "Full qualified path to X4DB folder.").withOptionalArg().ofType(String.class);
    ArgumentAcceptingOptionSpec<String> x4JdbcOption = optionParser.acceptsAll(Arrays.asList("x4_jdbc"),
        "JDBC URL for the X4 database connection.").withOptionalArg().ofType(String.class);
    ArgumentAcceptingOptionSpec<String> x4JdbcUserOption = optionParser.acceptsAll(Arrays.asList("x4_jdbc_user"),
        "Database user for the X4 database connection.").withOptionalArg().ofType(String.class);
    ArgumentAcceptingOptionSpec<String> x4JdbcUserPasswordOption = optionParser
        .acceptsAll(Arrays.asList("x4_jdbc_password"),
            "Password for the database user for the X4 database connection.")
        .withOptionalArg().ofType(String.class);
    ArgumentAcceptingOptionSpec<String> x4ServiceOption = optionParser.acceptsAll(Arrays.asList("installX4Service"),
        "Installs x4 as windows service")
        .withOptionalArg().ofType(String.class);
    ArgumentAcceptingOptionSpec<String> keycloakServiceOption = optionParser
        .acceptsAll(Arrays.asList("installKeycloakService"), "Installs keycloak as windows service")
        .withOptionalArg().ofType(String.class);
    ArgumentAcceptingOptionSpec<String> keycloakPathOption = optionParser
        .acceptsAll(Arrays.asList("keycloakPath"), "Path to the keycloak installation").withOptionalArg()
        .ofType(String.class);


    // An OptionException from parse, such as --x4server without --zip, is not caught here and ends
    // main.
    OptionSet parsed = optionParser.parse(args);
    if (parsed.has(helpOption))
    {
      try
      {
        optionParser.printHelpOn(System.out);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      scanner.close();
      return;
    }

    updateTool.printWelcome();

    // Also true when only unrecognized options were given, because allowsUnrecognizedOptions does
    // not count them as options, so the menu is shown.
    if (!parsed.hasOptions())
    {
      int updateOption = updateTool.askForUpdate();
      System.out.println("");

      // Choices 2 to 7 pick a single task; 1 and any other number fall to the full guided update.
      // nextInt throws if the input is not a number.
      switch (updateOption)
      {
        case 2:
          updateTool.serverUpdateOnly(null, null, null, null, null);
          break;
        case 3:
          updateTool.x4dbUpdateOnly(null, null, null, null);
          break;
        case 4:
          updateTool.x4DatabaseUpdateOnly(null, null, null);
          break;
          case 5:
            updateTool.installX4Service(null);
            break;
            case 6:
              updateTool.installKeycloakService(null,null);
              break;
            case 7:
              updateTool.migrateCustomPlaceholders(null);
              break;
        default:
          updateTool.completeGuidedUpdate();
          break;
      }
    }

    // Each block below runs on its own, in this order: server update, X4DB folder, X4 database, X4
    // service, Keycloak service. For example, --x4server, --zip and --x4_jdbc run the server
    // update (which passes the JDBC values to MigrateConfigs) and then a separate database
    // migration.
    if (parsed.has(x4serverOption) && parsed.has(zipOption))
    {
      updateTool.serverUpdateOnly(parsed.valueOf(x4serverOption), parsed.valueOf(zipOption),
          parsed.valueOf(x4JdbcOption), parsed.valueOf(x4JdbcUserOption), parsed.valueOf(x4JdbcUserPasswordOption));
    }

    // The same JDBC options are passed along; when they are absent the X4DB migration receives
    // nulls and does not prompt for them.
    if (parsed.has(x4dbOption))
    {
      updateTool.x4dbUpdateOnly(parsed.valueOf(x4dbOption), parsed.valueOf(x4JdbcOption),
          parsed.valueOf(x4JdbcUserOption), parsed.valueOf(x4JdbcUserPasswordOption));
    }

    if (parsed.has(x4JdbcOption))
    {
      updateTool.x4DatabaseUpdateOnly(parsed.valueOf(x4JdbcOption), parsed.valueOf(x4JdbcUserOption),
          parsed.valueOf(x4JdbcUserPasswordOption));
    }

    if (parsed.has(x4ServiceOption))
    {
      // Uses the --x4server value, so --installX4Service without --x4server prompts for the path.
      updateTool.installX4Service(parsed.valueOf(x4serverOption));
    }

    if (parsed.has(keycloakServiceOption))
    {
      updateTool.installKeycloakService(parsed.valueOf(x4serverOption),parsed.valueOf( keycloakPathOption));
    }



    System.out.println("Completed. " + BYE_BYE_LABEL);
    scanner.close();
  }

  /**
   * The backup must come before unzipping, because the later copy and migration steps read from
   * the backup folder. When the entered path does not exist, nothing is changed and the method
   * only prints the invalid-path message.
   */
  private void completeGuidedUpdate()
  {
    File installFolder = askForInstallPath();
    System.out.println("");
    if (installFolder.exists())
    {

      // Computed once, so the backup step and every later step use the same timestamped folder.
      File backupFolder = getBackupFolder(installFolder);

      System.out.println(STEP_1_BACKUP_YOUR_X4_SERVER_LABEL);
      new CreateBackup(installFolder, backupFolder).execute();

      System.out.println(STEP_2_UNZIP_YOUR_X4_SERVER_INSTALLATION_LABEL);
      String zip = askForZip();

      VersionCheck versionCheck = new VersionCheck(backupFolder, new File(zip));
      versionCheck.execute();
      // The patch branch restores the backup into the install folder and then unzips only the
      // files named in the patch description file. It runs no copy, migration or Keycloak step and
      // prints no Wildfly hint.
      if (versionCheck.executePatchUpdate())
      {
        new CopyDirectory(backupFolder, installFolder).execute();
        new UnzipNeededFilesForPatchUpdate(installFolder, new File(zip), versionCheck.getPatchDescriptionFile())
            .execute();
      } else
      {

        // The full branch unzips the new installation into the install folder and then copies the
        // X4DB folder and the configurations and deployments back from the backup.
        new Unzip(installFolder, new File(zip)).execute();
        System.out.println(STEP_3_COPY_YOUR_X4DB_FOLDER_LABEL);
        new CopyX4db(installFolder, backupFolder).execute();

        System.out.println(STEP_4_COPY_YOUR_CONFIGURATIONS_AND_DEPLOYMENTS_FOLDER_LABEL);
        new CopyConfiguartionsAndDeployments(installFolder, backupFolder).execute();

        // These stay null when the user declines the database update and are still passed to
        // MigrateX4db and MigrateConfigs below.
        String x4JdbcConnection = null;
        String x4JdbcUser = null;
        String x4JdbcUserPassword = null;

        System.out.println(STEP_5_MIGRATE_X4_DATABASE_LABEL);
        // Only the exact token "yes" counts; "y" or "Yes" skips the database migration.
        if (askIfDatabaseShouldBeUpdated("X4"))
        {
          x4JdbcConnection = askForDatabaseConnection("X4");
          x4JdbcUser = askForDatabaseUser();
          x4JdbcUserPassword = askForDatabaseUserPassword();

          new MigrateX4Database(x4JdbcConnection, x4JdbcUser, x4JdbcUserPassword, targetUpdateVersion).execute();
        }

        System.out.println("Step 6: Migrate your X4DB folder");

        // Migrates the X4DB folder copied into the install folder in step 3, not the one in the
        // backup.
        new MigrateX4db(installFolder.toPath().resolve("X4DB"), targetUpdateVersion, x4JdbcConnection, x4JdbcUser,
            x4JdbcUserPassword).execute();

        System.out.println("Step 7: Migrate your Configs");
        new MigrateConfigs(installFolder, backupFolder, targetUpdateVersion, x4JdbcConnection, x4JdbcUser,
            x4JdbcUserPassword).execute();

        System.out.println("Step 8: Migrate your Keycloak");
        new MigrateKeycloak(installFolder.toPath(), backupFolder.toPath()).execute();

        printHintAboutWildfly();
      }
    } else
    {
      System.out.println(INVALID_X4_SERVER_PATH_LABEL + installFolder.toString());
      System.out.println(BYE_BYE_LABEL);
    }
  }


  /**
   * Prompts for the install path only when none is given, but always prompts for the JDBC URL,
   * user and password, which the placeholder migration receives through an UpdateConfiguration
   * built for the target version.
   */
  private void migrateCustomPlaceholders(File installFolder){
    File installationFolder = installFolder;
    if (installationFolder == null){
      installationFolder = askForInstallPath();
    }
    String oldX4JdbcConnection = askForDatabaseConnection("X4");
    String oldX4JdbcUser = askForDatabaseUser();
    String oldX4JdbcUserPassword = askForDatabaseUserPassword();
    new MigrateSQLCustomPlaceholdersToPropertiesFiles(
      new UpdateConfiguration.Builder(targetUpdateVersion)
      .withJdbcUrl(oldX4JdbcConnection)
      .withJdbcUser(oldX4JdbcUser)
      .withJdbcPassword(oldX4JdbcUserPassword)
      .withInstallationX4Path(installationFolder.toString())
    .build()).execute();
  }

  /**
   * Same backup, version check and copy sequence as the guided update, but with no database
   * migration step. The JDBC values are only forwarded to MigrateConfigs and are never prompted
   * for, so from menu choice 2 they are all null.
   */
  private void serverUpdateOnly(String x4serverOption, String zipOption, String jdbcURLOption, String jdbcUserOption,
      String jdbcUserPasswordOption)
  {
    File installFolder;
    // Null or empty input means no --x4server value, so the user is asked for the path instead.
    if (Strings.isNullOrEmpty(x4serverOption))
    {
      installFolder = askForInstallPath();
      System.out.println("");
    } else
    {
      installFolder = new File(x4serverOption);
    }

    if (installFolder.exists())
    {
      File backupFolder = getBackupFolder(installFolder);

      System.out.println(STEP_1_BACKUP_YOUR_X4_SERVER_LABEL);
      new CreateBackup(installFolder, backupFolder).execute();

      System.out.println(STEP_2_UNZIP_YOUR_X4_SERVER_INSTALLATION_LABEL);

      File zipFile;
      if (Strings.isNullOrEmpty(zipOption))
      {
        String zip = askForZip();
        zipFile = new File(zip);
      } else
      {
        zipFile = new File(zipOption);
      }

      VersionCheck versionCheck = new VersionCheck(backupFolder, zipFile);
      versionCheck.execute();
      if (versionCheck.executePatchUpdate())
      {
        new CopyDirectory(backupFolder, installFolder).execute();
        new UnzipNeededFilesForPatchUpdate(installFolder, zipFile, versionCheck.getPatchDescriptionFile()).execute();
      } else
      {

        new Unzip(installFolder, zipFile).execute();
        System.out.println(STEP_3_COPY_YOUR_X4DB_FOLDER_LABEL);
        new CopyX4db(installFolder, backupFolder).execute();

        System.out.println(STEP_4_COPY_YOUR_CONFIGURATIONS_AND_DEPLOYMENTS_FOLDER_LABEL);
        new CopyConfiguartionsAndDeployments(installFolder, backupFolder).execute();

        System.out.println("Step 5: Migrate your configurations");
        new MigrateConfigs(installFolder, backupFolder, targetUpdateVersion, jdbcURLOption, jdbcUserOption,
            jdbcUserPasswordOption).execute();

        System.out.println("Step 6: Migrate your Keycloak");
        new MigrateKeycloak(installFolder.toPath(), backupFolder.toPath()).execute();

        printHintAboutWildfly();
      }
    } else
    {
      System.out.println(INVALID_X4_SERVER_PATH_LABEL + installFolder.toString());
      System.out.println(BYE_BYE_LABEL);
    }
  }

  /**
   * Only the folder path is prompted for when missing; the JDBC values go to MigrateX4db
   * unchanged, even when null.
   */
  private void x4dbUpdateOnly(String x4dbPathParameterInput, String jdbcParameterInput, String jdbcUserParameterInput,
      String jdbcUserPasswordParameterInput)
  {
    System.out.println("Migrate your X4DB folder");
    File x4dbFolder;

    if (Strings.isNullOrEmpty(x4dbPathParameterInput))
    {
      System.out.println("Enter the path to your X4DB folder:");
      x4dbFolder = new File(readStringWithoutQuotes());
    } else
    {
      x4dbFolder = new File(x4dbPathParameterInput);
    }

    new MigrateX4db(x4dbFolder.toPath(), targetUpdateVersion, jdbcParameterInput, jdbcUserParameterInput,
        jdbcUserPasswordParameterInput).execute();
  }

  private void x4DatabaseUpdateOnly(String jdbcParameterInput, String jdbcUserParameterInput,
      String jdbcUserPasswordParameterInput)
  {
    // Each missing value is prompted for separately. For example, --x4_jdbc and --x4_jdbc_user
    // without --x4_jdbc_password prompt only for the password.
    if (Strings.isNullOrEmpty(jdbcParameterInput))
    {
      jdbcParameterInput = askForDatabaseConnection("X4");
    }

    if (Strings.isNullOrEmpty(jdbcUserParameterInput))
    {
      jdbcUserParameterInput = askForDatabaseUser();
    }

    if (Strings.isNullOrEmpty(jdbcUserPasswordParameterInput))
    {
      jdbcUserPasswordParameterInput = askForDatabaseUserPassword();
    }

    new MigrateX4Database(jdbcParameterInput, jdbcUserParameterInput, jdbcUserPasswordParameterInput,
        targetUpdateVersion).execute();
  }


  /**
   * Prompts for the server path when none is given, then hands it to the InstallX4Service step.
   */
  private void installX4Service(String x4ServerPath)
  {
    if (Strings.isNullOrEmpty(x4ServerPath))
    {
      x4ServerPath = askForX4ServerPath();
    }

    new InstallX4Service(x4ServerPath).execute();

  }

  private void installKeycloakService(String x4ServerPath,String keycloakPath)
  {
    if (Strings.isNullOrEmpty(x4ServerPath))
    {
      x4ServerPath = askForX4ServerPath();
    }

    if (Strings.isNullOrEmpty(keycloakPath)){
      // Any answer other than y or Y leads to a prompt for a custom Keycloak path.
      if (!askForDecision("Use the the default location of keycloak?" )){
        keycloakPath = askForKeycloakPath();
      }else{
        // Joins the parts with a backslash, so C:\x4 becomes C:\x4\keycloak.
        keycloakPath = x4ServerPath+"\\keycloak";
      }
    }

    new InstallKeycloakService(x4ServerPath,keycloakPath).execute();

  }

  private void printWelcome()
  {
    System.out.println("Welcome to the X4 Update Tool.");
    System.out.println("My name is X4 Octopodo and I will help you to update your X4 Server.");
    System.out.println("");
    System.out.println("                            .---.         ,,\r\n"
        + "                 ,,        /     \\       ;,,'\r\n"
        + "                ;, ;      (  o  o )      ; ;\r\n"
        + "                  ;,';,,,  \\  \\/ /      ,; ;\r\n"
        + "               ,,,  ;,,,,;;,`   '-,;'''',,,'\r\n"
        + "              ;,, ;,, ,,,,   ,;  ,,,'';;,,;''';\r\n"
        + "                 ;,,,;    ~~'  '';,,''',,;''''  \r\n" + "                                    '''\r\n" +
        "");
  }

  /**
   * Printed only at the end of the full, non-patch branch of the guided and server-only updates.
   */
  private void printHintAboutWildfly()
  {
    System.out.println("");
    System.out.println(" ..---..\r\n"
        + " /       \\\r\n"
        + "|         |\r\n"
        + ":         ;\r\n"
        + " \\  \\~/  /\r\n"
        + "  `, Y ,'\r\n"
        + "   |_|_|\r\n"
        + "   |===|\r\n"
        + "   |===|\r\n"
        + "    \\_/    If you have made adjustments to your wildfly, e.g. standalone.xml or wildfly modules, these will not be applied and must be done manually. \r\n");
    System.out.println("");
  }

  /**
   * Reads the whole line, so paths may contain spaces, and the result is not checked here; callers
   * test exists() themselves where they need to.
   */
  private File askForInstallPath()
  {
    System.out.println("Enter the path to your existing X4 Server installation:");
    return new File(readStringWithoutQuotes());
  }

  private boolean askIfDatabaseShouldBeUpdated(String database)
  {
    System.out.println("Do you want to update your " + database + " database? (yes/no):");

    // Compares one whitespace-delimited token, case-sensitive.
    return scanner.next().equals("yes");
  }

  private String askForDatabaseConnection(String database)
  {
    System.out.println("Enter the JDBC URL for the " + database + " database connection:");
    // next() returns one whitespace-delimited token, so a value containing spaces is cut at the
    // first space. Paths, in contrast, are read as a whole line.
    return scanner.next();
  }

  private String askForDatabaseUser()
  {
    System.out.println("Enter the database user:");
    return scanner.next();
  }

  /**
   * Uses the system Console when there is one, so the typed password is not echoed.
   * System.console() is null when input or output is redirected; then the password is read with
   * scanner.next(), shown on screen and cut at the first space. Errors from readPassword are
   * reported and rethrown.
   */
  private String askForDatabaseUserPassword()
  {
    Console console = System.console();

    if (console != null)
    {
      try
      {
        return new String(console.readPassword("Enter the password for the database user:\n"));
      }
      catch (IOError | IllegalFormatException e)
      {
        System.out.println("An error occurred while reading the database user's password");
        throw e;
      }
    }

    System.out.println("Enter the password for the database user:");
    return scanner.next();
  }

  private String askForX4ServerPath()
  {
    System.out.println("Enter the path to the x4 server:");
    return readStringWithoutQuotes();
  }

  private String askForKeycloakPath()
  {
    System.out.println("Enter the path to keycloak:");
    return readStringWithoutQuotes();
  }
  
  /**
   * skip("\\s*") consumes the line terminator left by an earlier next() or nextInt(), so nextLine
   * does not return an empty string. It also means blank lines are passed over until a non-blank
   * line arrives.
   */
  private String readStringWithoutQuotes()
  {
    // Every single and double quote is removed anywhere in the line, not just at the ends. For
    // example, "C:\x4" typed with quotes becomes C:\x4.
    return scanner.skip("\\s*").nextLine().replaceAll("[\"']", "").trim();
  }

  private String askForZip()
  {
    System.out.println("Enter the path to the Zip file of your new X4 Server installation:");
    return readStringWithoutQuotes();
  }

  /**
   * Prints the menu and reads one integer token, leaving the rest of the line in the Scanner for
   * the next read.
   */
  private int askForUpdate()
  {
    System.out.println("What kind of update do you want to do?");
    System.out.println("(1) Perform a complete update");
    System.out
        .println("(2) Only update the X4 Server without updating the X4DB folder, X4 database and Keycloak database");
    System.out.println("(3) Only update the X4DB folder");
    System.out.println("(4) Only update the X4 database / Setting up the X4 database");
    System.out.println("(5) Install x4 server as windows service");
    System.out.println("(6) Install keycloak as windows service");
    System.out.println("(7) Migrate custom placeholders");
    return scanner.nextInt();
  }

  /**
   * Returns true only for y or Y, in any case; every other token counts as no.
   */
  private boolean askForDecision(String question)
  {

    System.out.println(question + " (y/n):");
    String result = scanner.next();
    return result.equalsIgnoreCase("y");
  }

  /**
   * Names the backup as a sibling of the install folder with _bak_ and a yyyy-MM-dd_HH-mm-ss
   * timestamp appended, so /opt/x4 gives /opt/x4_bak_ followed by the timestamp. The name changes
   * only once per second. A path with no parent makes getParent return null, and File then
   * resolves the name against the working directory.
   */
  private File getBackupFolder(File installPathFile)
  {
    // Generate timestamp for backup folder
    Date timestamp = new Date();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");

    // Backup folder next to the installation folder
    return new File(installPathFile.getParent(),
        installPathFile.toPath().getFileName().toString().concat("_bak_").concat(sdf.format(timestamp)));

  }

}
