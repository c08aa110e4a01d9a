/*
 * Version 6.2.0 project check that changes no files. It walks the project tree once, splits the
 * found paths into fa and wrf files, reads each fa file as UTF-8 text and keeps those that name
 * the inline content expander adapter class. It then keeps each wrf file whose text contains a
 * project-relative reference to one of those adapters, and logs one warning that lists them. A
 * failed walk aborts with a RuntimeException, while a file that cannot be read is skipped and is
 * only logged when configuration.withLog() is set.
 */
package de.lanritro.x4.server.migration.x4db._620;

import com.google.common.io.ByteStreams;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.migration.shared.AbstractProjectUpdate;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.migration.x4db.FileAccess;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Warns if the Inline Content Expander adapter is used in any process of the project.
 * The adapter is not updated automatically; the user has to check the listed processes
 * and follow the instruction in the logging message.
 */
@UpdateVersion(majorVersion = 6, minorVersion = 2, patchVersion = 0)
@UpdateMessage("Check for usage of Inline Content Expander Adapter ...")
public class WarnIfInlineExpanderAdapterIsUsed extends AbstractProjectUpdate {
  private static final Logger LOGGER = LoggerFactory.getLogger(WarnIfInlineExpanderAdapterIsUsed.class);

  /**
   * Constructor
   *
   * @param configuration The Configuration
   * @param fileAccess The Access to the File System
   */
  public WarnIfInlineExpanderAdapterIsUsed(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
    super(configuration, fileAccess);
  }

  @Override
  public void execute() {
    List<Path> adapters;
    List<Path> wrfs;
    // try-with-resources closes the walk stream. The filtered paths are collected into a list
    // once, so the stream is consumed a single time before being split by type.
    try (Stream<Path> paths = fileAccess.walk(configuration.getProjectPath())) {
      List<Path> relevant = paths.filter(this::relevantPath).collect(Collectors.toList());
      adapters = relevant.stream().filter(
          e -> FileType.valueOf(e) == FileType.fa).collect(Collectors.toList());
      wrfs = relevant.stream().filter(e -> FileType.valueOf(e) == FileType.wrf).collect(Collectors.toList());
    } catch (IOException e) {
      throw new RuntimeException("Could not process project: " + configuration.getProjectPath(), e);
    }

    // When no fa file contains the adapter class, the wrf files are never opened and nothing is
    // logged.
    List<Path> inlineExpanders = inlineExpanderPresent(adapters);
    if (!inlineExpanders.isEmpty()) {
      List<Path> usedInWrfs = checkIfUsedIn(wrfs, inlineExpanders);
      if (!usedInWrfs.isEmpty()) {
        printResult(usedInWrfs);
      }
    }
  }

  private void printResult(List<Path> usedInWrfs) {
    List<String> wrfPaths = usedInWrfs.stream().map(this::toPathReference).collect(Collectors.toList());
    String wrfCollection = String.join("\n", wrfPaths);
    // The first placeholder receives the banner, the second the project name, and the third the
    // newline-joined process references.
    LOGGER.warn("{}"
            + "The project {} used the Inline Content Adapter in the following processes:\n{}\n\n"
            + "Please check the usage the adapter fails now with -1 if the content is not xml for the option XML_ONLY.",
        "\n\n"
            + "###########################################################\n"
            + "###########################################################\n"
            + "##  #     #    #    ######  #     # ### #     #  #####   ##\n"
            + "##  #  #  #   # #   #     # ##    #  #  ##    # #     #  ##\n"
            + "##  #  #  #  #   #  #     # # #   #  #  # #   # #        ##\n"
            + "##  #  #  # #     # ######  #  #  #  #  #  #  # #  ####  ##\n"
            + "##  #  #  # ####### #   #   #   # #  #  #   # # #     #  ##\n"
            + "##  #  #  # #     # #    #  #    ##  #  #    ## #     #  ##\n"
            + "##   ## ##  #     # #     # #     # ### #     #  #####   ##\n"
            + "###########################################################\n"
            + "###########################################################\n\n", configuration.getProjectName(), wrfCollection);
  }

  private List<Path> checkIfUsedIn(List<Path> wrfs, List<Path> inlineExpanders) {
    List<Path> ret = new ArrayList<>();
    // Each adapter becomes a project-relative reference. With project name "P" at /ws/P, the file
    // /ws/P/adapters/x.fa becomes "P/adapters/x.fa", and backslashes are turned into slashes
    // before matching.
    List<String> adapterPaths = inlineExpanders.stream().map(this::toPathReference).map(e -> e.replace('\\', '/'))
        .collect(Collectors.toList());
    for (Path wrf : wrfs) {
      try (InputStream in = fileAccess.newInputStream(wrf)) {
        String content = new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
        // This is a plain substring test. A wrf matches if its text contains any of the
        // references, and it is added once even when several match.
        if (adapterPaths.stream().anyMatch(content::contains)) {
          ret.add(wrf);
        }
      } catch (IOException e) {
        if (configuration.withLog()) {
          LOGGER.error(e.getMessage(), e);
        }
      }
    }
    return ret;
  }

  private String toPathReference(Path path) {
    // The separator is not normalized here, so printResult shows the platform separator while
    // checkIfUsedIn swaps it for slashes.
    return configuration.getProjectName() + "/" + configuration.getProjectPath().relativize(path).toString();
  }

  private List<Path> inlineExpanderPresent(List<Path> adapters) {
    List<Path> ret = new ArrayList<>();
    for (Path adapter : adapters) {
      try (InputStream in = fileAccess.newInputStream(adapter)) {
        String content = new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
        // This is a literal substring search over the whole file, so the class name may occur
        // anywhere in it.
        if (content.contains("de.lanritro.integration.adapter.inlinecontentexpander.Adapter")) {
          ret.add(adapter);
        }
      } catch (IOException e) {
        if (configuration.withLog()) {
          LOGGER.error(e.getMessage(), e);
        }
      }
    }
    return ret;
  }

  /**
   * Only wrf and fa files reach the lists in execute. Everything else from the walk is dropped
   * before any file is read.
   */
  protected boolean relevantPath(Path path) {
    FileType fileType = FileType.valueOf(path);
    return fileType == FileType.wrf || fileType == FileType.fa;
  }
}
