/*
 * Command-line entry point for database and installation updates. It parses options, configures
 * Logback from a bundled config file, may prompt for database credentials, and then runs the
 * configuration migration of an installation, an SQL install or update, or an x4db migration.
 * Options are parsed twice. Logging can be configured a second time once a backup log file exists.
 * The single stdin Scanner serves both the credential prompts and the SQL executor.
 */
package de.lanritro.x4.database;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;
import ch.qos.logback.core.util.StatusPrinter;

import com.google.common.base.Strings;

import de.lanritro.x4.core.api.project.beans.Version;
import de.lanritro.x4.database.beans.Appender;
import de.lanritro.x4.database.beans.LogBackConfig;
import de.lanritro.x4.database.beans.Root;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.sql.SQLStatementExecutor;
import de.lanritro.x4.server.migration.x4db.X4ProjectMigration;
import de.lanritro.x4.shared.xml.schema.SchemaFromJaxb;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Optional;
import java.util.Scanner;

import javax.xml.validation.Schema;

import joptsimple.ArgumentAcceptingOptionSpec;
import joptsimple.OptionParser;
import joptsimple.OptionSet;
import joptsimple.OptionSpec;
import joptsimple.OptionSpecBuilder;
import joptsimple.util.RegexMatcher;

import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class Main
{
   private final Version targetVersion;
   
   private OptionParser optionParser;
   private OptionSpec<Void> helpOption;
   private ArgumentAcceptingOptionSpec<String> x4dbOption;
   private ArgumentAcceptingOptionSpec<String> installedVersionOption;
   private ArgumentAcceptingOptionSpec<String> jdbcOption;
   private ArgumentAcceptingOptionSpec<String> userOption;
   private ArgumentAcceptingOptionSpec<String> passwordOption;
   private ArgumentAcceptingOptionSpec<String> backupOption;
   private ArgumentAcceptingOptionSpec<String> installX4PathOption;
   private ArgumentAcceptingOptionSpec<String> installX4PathFromOption;
   private OptionSpecBuilder synchronize;
   private OptionSpecBuilder updateKeycloakOption;
   /**
    * Starts empty so the isNullOrEmpty checks treat it as unset. It only changes when
    * updateKeycloak is given.
    */
   private String url = "";
   private String user;
   private String password;
   private final Scanner stdinScanner = new Scanner(System.in);

   private Main(Version targetVersion)
   {
      optionParser = new OptionParser();
      // Unknown options must not fail parsing, because simulate and silent are declared only after
      // the first parse.
      optionParser.allowsUnrecognizedOptions();
      helpOption = optionParser.acceptsAll(Arrays.asList("help", "h", "?"), "Displays command-line help.").forHelp();
      // Values go through VersionPattern, so any other version string fails parsing with a
      // conversion error.
      installedVersionOption = optionParser.acceptsAll(Arrays.asList("version", "v"), "The installed x4 version. Only required if you are updating from version 5.5.4 or 5.8.2.").withRequiredArg().withValuesConvertedBy(new VersionPattern());
      x4dbOption = optionParser.acceptsAll(Arrays.asList("x4db", "x"), "Full qualified path to x4db folder.").withRequiredArg().ofType(String.class);
      synchronize = optionParser.acceptsAll(Arrays.asList("synchronize", "s"), "Synchronizes classic projects. All files from the filesystem will be added to the project.");
      jdbcOption = optionParser.acceptsAll(Arrays.asList("jdbc", "j"), "JDBC URL for the database connection.").withRequiredArg().ofType(String.class);
      userOption = optionParser.acceptsAll(Arrays.asList("user", "u"), "Database user.").withRequiredArg().ofType(String.class);
      passwordOption = optionParser.acceptsAll(Arrays.asList("password", "p"), "Password for the database user.").withRequiredArg().ofType(String.class);
      backupOption = optionParser.acceptsAll(Arrays.asList("backup", "b"), "Full qualified path to backup folder. Required parameters: --installX4path").withRequiredArg().ofType(String.class);
      installX4PathOption = optionParser.acceptsAll(Arrays.asList("installX4path", "i"), "Full qualified path to x4 installation. Can be used alone (update installation) or with: --backup or --installX4pathFrom").withRequiredArg().ofType(String.class);
      installX4PathFromOption = optionParser.acceptsAll(Arrays.asList("installX4pathFrom", "if"), "Full qualified path to x4 installation for the previous X4 version to migrate. Required parameters: --installX4path").withRequiredArg().ofType(String.class);
      updateKeycloakOption = optionParser.acceptsAll(Arrays.asList("updateKeycloak", "uk"), "Updates the keycloak database with internal ChangeLog. Required Parameters: --jdbc --user --password.");
      this.targetVersion = targetVersion;

   }
   
   public static void main(String[] args) throws IOException
   {
      new Main(Version.getCurrentVersion()).execute(args);
   }
   
   public void execute(String[] args) throws IOException
   {
      OptionSet parsed = optionParser.parse(args);
      configureLogback(parsed, null);
      // With no options at all, or with help, the help text is printed instead.
      if ( !parsed.has(helpOption) && parsed.hasOptions() )
      {
         // These hidden options are declared only on this path, so printHelpOn never lists them.
         // The second parse makes has("simulate") and has("silent") recognise them.
         optionParser.accepts("simulate");
         optionParser.accepts("silent");
         parsed = optionParser.parse(args);
         readDatabaseCredentials(parsed);
         // A URL entered for the Keycloak update takes precedence. Otherwise the --jdbc value is
         // used and may be null.
         UpdateConfiguration configuration = new UpdateConfiguration.Builder(parsed.valueOf(x4dbOption), targetVersion)
            .withJdbcUrl(Strings.isNullOrEmpty(url) ? parsed.valueOf(jdbcOption) : url)
            .withJdbcUser(user)
            .withJdbcPassword(password)
            .withInstalledVersion(parsed.valueOf(installedVersionOption))
            .withBackupFolder(parsed.valueOf(backupOption))
            .withInstallationX4Path(parsed.valueOf(installX4PathOption))
            .withInstallationX4PathFrom(parsed.valueOf(installX4PathFromOption))
            .toSynchronize(parsed.has(synchronize))
            .toUpdateKeyCloak(parsed.has(updateKeycloakOption))
            .toSimulate(parsed.has("simulate"))
            .toBeSilent(parsed.has("silent"))
            .build();
         // With --installX4path, the choice is: path alone updates the existing installation; with
         // --backup, config files are updated; with --installX4pathFrom but no --backup, a backup
         // log is created first. If both are given, --backup wins.
         if ( parsed.has(installX4PathOption) )
         {
            X4ConfigurationMigration configurationMigration = new X4ConfigurationMigration(configuration);
            configurationMigration.setX4DBPath();  
            if ( !parsed.has(backupOption) && !parsed.has(installX4PathFromOption) )
            {
               configurationMigration.updateExistingInstallation();
            }
            else
            {
               if ( parsed.has(backupOption) )
               {               
                  configurationMigration.updateConfigFiles();
               }
               else if ( parsed.has(installX4PathFromOption) )
               {
                  Path backupLogFile = configurationMigration.createBackupFolderAndLogFile();
                  // Logging is rebuilt so the FILE appender writes to the new backup log during
                  // the update that follows.
                  configureLogback(parsed, backupLogFile.toString());
                  configurationMigration.updateConfigFiles();
               }
            }
         }
         else
         {
            // Without an installation path, the SQL step and the x4db step run independently; if
            // both options are present, the SQL step runs first.
            if ( parsed.has(jdbcOption) )
            {
               SQLStatementExecutor installer = new SQLStatementExecutor(stdinScanner);
               installer.installOrUpdate(configuration);
            }            
            if ( parsed.has(x4dbOption) )
            {
               X4ConfigurationMigration configurationMigration = new X4ConfigurationMigration(configuration);
               configurationMigration.update();
               X4ProjectMigration x4dbMigration = new X4ProjectMigration(configuration);
               x4dbMigration.update();
            }
            System.out.println("-- Bye!");
         }
      }
      else
      {
         optionParser.printHelpOn(System.out);
      }
   }

   private void readDatabaseCredentials(OptionSet options)
   {
      // Only the Keycloak update may prompt for a missing JDBC URL. A console read is used when
      // one exists, otherwise stdin.
      if ( options.has(updateKeycloakOption) )
      {
         url = options.valueOf(jdbcOption);
         boolean jdbcOptionMissing = !options.has(jdbcOption);
         if ( jdbcOptionMissing )
         {
            System.out.println("-- Enter a jdbc connection");
            if ( System.console() == null )
            {    
               System.out.print("-- jdbc:");
               url = stdinScanner.nextLine();
            }
            else
            {
               url = System.console().readLine("-- jdbc:");
            }
         }
      }
      // Credentials are needed once a URL is known, from --jdbc or the prompt. Only the missing
      // user or password is asked for.
      if ( options.has(jdbcOption) || !Strings.isNullOrEmpty(url) )
      {
         user = options.valueOf(userOption);
         password = options.valueOf(passwordOption);
         boolean userOptionMissing = !options.has(userOption);
         boolean passwordOptionMissing = !options.has(passwordOption);
         if ( userOptionMissing || passwordOptionMissing )
         {
            System.out.println("-- Enter database credentials");
            if ( System.console() == null )
            {    
               if ( userOptionMissing )
               {
                  System.out.print("-- User:");
                  user = stdinScanner.nextLine();
               }
               if ( passwordOptionMissing )
               {
                  System.out.print("-- Password:");
                  password = stdinScanner.nextLine();
               }
            }
            else
            {
               if ( userOptionMissing )
               {
                  user = System.console().readLine("-- User:");
               }
               if ( passwordOptionMissing )
               {
                  // readPassword keeps the typed password off the screen. Without a console, the
                  // stdin branch above echoes it.
                  password = new String(System.console().readPassword("-- Password:"));
               }
            }
         }
      }
   }
   
   /**
    * context.reset drops the current appenders first, so a second call replaces the earlier setup
    * instead of adding to it.
    */
   private void configureLogback(OptionSet parsed, String backupFolderPath)
   {
      LoggerContext context = (LoggerContext)LoggerFactory.getILoggerFactory();
      try
      {
         JoranConfigurator configurator = new JoranConfigurator();
         configurator.setContext(context);
         context.reset();
         // A JoranException is left to the status report below, which prints the errors and
         // warnings Joran recorded in the context.
         configurator.doConfigure(new ByteArrayInputStream(loadLogBackConfigFile(parsed, backupFolderPath).toByteArray()));
      }
      catch ( JoranException e )
      {
         // StatusPrinter will handle this
      }
      catch ( SAXException | JAXBException e )
      {
         throw new RuntimeException("Error parsing logback config file");
      }
      StatusPrinter.printInCaseOfErrorsOrWarnings(context);
   }
   
   /**
    * The bundled config is checked against a schema generated from the JAXB beans, edited, and
    * written back out as XML bytes for Joran.
    */
   private ByteArrayOutputStream loadLogBackConfigFile(OptionSet parsed, String backupFolderPath) throws JAXBException, SAXException
   {
      JAXBContext jaxbContext = JAXBContext.newInstance(LogBackConfig.class);
      Schema schema = new SchemaFromJaxb().generateSchema(jaxbContext);
      Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
      jaxbUnmarshaller.setSchema(schema);
      LogBackConfig logBackConf = addOrRemoveFileAppender(parsed, backupFolderPath, jaxbUnmarshaller);
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
      jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
      jaxbMarshaller.marshal(logBackConf, baos);

      return baos;
   }

   /**
    * Example: "--backup /tmp/bk" on the first call sets the FILE appender to "/tmp/bk/backup.log".
    * A given backupFolderPath is used as the file path as is. In every other case, the FILE
    * appender and its root reference are removed, so nothing is logged to a file.
    */
   private LogBackConfig addOrRemoveFileAppender(OptionSet parsed,
         String backupFolderPath, Unmarshaller jaxbUnmarshaller) throws JAXBException
   {
      LogBackConfig logBackConf = (LogBackConfig)jaxbUnmarshaller.unmarshal(getClass().getResourceAsStream("/logback-config.xml"));
      Optional<Appender> appenderFile = logBackConf.getAppender().stream().filter(app -> app.getNameAtt().equals("FILE")).findFirst();
      if ( backupFolderPath == null && parsed.has(backupOption) && appenderFile.isPresent() )
      {
         appenderFile.get().setFile(parsed.valueOf(backupOption).concat("/backup.log"));
      }
      else if ( backupFolderPath != null )
      {
         appenderFile.get().setFile(backupFolderPath);
      }
      else 
      {
         if ( appenderFile.isPresent() )
         {
            logBackConf.getAppender().remove(appenderFile.get());
         }
         Optional<Root.AppenderRef> appRef = logBackConf.getRoot().getAppenderRef().stream().filter(ref -> ref.getRef().equals("FILE")).findFirst();
         if ( appRef.isPresent() )
         {
            logBackConf.getRoot().getAppenderRef().remove(appRef.get());
         }
      }
      return logBackConf;
   }
   
   /**
    * Accepts only the two installed versions that the --version help names. RegexMatcher rejects
    * any other value during parsing.
    */
   private static class VersionPattern extends RegexMatcher {
      
      public VersionPattern() {
          super("5\\.5\\.4|5\\.8\\.2", 0);
      }
      
      @Override
      public String valuePattern() {
         return null;
      } 
   }
}
