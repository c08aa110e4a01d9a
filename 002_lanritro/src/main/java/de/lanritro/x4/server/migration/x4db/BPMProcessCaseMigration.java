/*
 * For projects whose description says ProjectType.BPM, walks every path under the configured
 * project path, parses each .bpm file and passes the Document to the subclass's migrate. When
 * migrate returns true, the Document is written back pretty-printed over the same file, that
 * file's entry is dropped from the project paths, and the description is saved. One description
 * object, read once in execute, is shared by all files, so each save also holds the changes from
 * earlier files. Protected helpers let subclasses build unique per-action file names, add a
 * file_name parameter and record private paths.
 */
package de.lanritro.x4.server.migration.x4db;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.api.project.beans.ProjectDescriptionPath;
import de.lanritro.x4.core.api.project.beans.ProjectType;
import de.lanritro.x4.server.migration.shared.ProjectUpdateConfiguration;
import de.lanritro.x4.server.migration.shared.legacy.LegacyJaxbProjectDescription;
import de.lanritro.x4.server.migration.util.Dom4jUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import org.dom4j.Document;
import org.dom4j.Element;

public abstract class BPMProcessCaseMigration extends BaseProjectDescriptionUpdate {

    private static final String LABEL = "Label";

    /**
     * Counts how often getNext has handed out each name, keyed by fileExtension() plus the name.
     * It is private, only getNext changes it and it is never reset, so counts carry over from one
     * .bpm file to the next.
     */
    private Map<String, Integer> nameCounter = new HashMap<>();

    protected BPMProcessCaseMigration(ProjectUpdateConfiguration configuration, FileAccess fileAccess) {
        super(configuration, fileAccess);
    }

    @Override
    public void execute() {
        Optional<LegacyJaxbProjectDescription> projectDescription = getProjectDescription();
        if (projectDescription.isPresent() && projectDescription.get().getProjectType() == ProjectType.BPM) {
            // Try-with-resources closes the walk stream. A RuntimeException from migrateBPM ends
            // the walk, and the remaining files are not processed.
            try (Stream<Path> paths = fileAccess.walk(configuration.getProjectPath())) {
                paths
                        .filter(this::isBPMFile)
                        .forEach(path -> migrateBPM(path, projectDescription.get()));
            } catch (IOException e) {
                throw new RuntimeException("Could not process project: " + configuration.getProjectPath(), e);
            }
        }
    }

    /**
     * Implementing classes must migrate the BPM document and return true. Or return false if no migration is needed.
     */
    protected abstract boolean migrate(Path path, Document document, LegacyJaxbProjectDescription projectDescription) throws IOException;

    /**
     * Paths in the xml should not point to virtual directories
     */
    protected String cleanFromVirtual(String pathString) {
        // Removes every occurrence of .virtual, not only a trailing one; for example
        // "a.bpm.virtual/x.js" becomes "a.bpm/x.js".
        return pathString.replace(".virtual", "");
    }

    /**
     * Virtual directory for the BPM process case file
     */
    protected Path virtualDirectoryPath(Path path) {
        // For "dir/order.bpm" this gives the sibling "dir/order.bpm.virtual".
        return path.getParent().resolve(path.getFileName() + ".virtual");
    }

    protected Path projectPath() {
        // Built from the x4db path, repository name and project name, separately from
        // configuration.getProjectPath(), which the walk uses; finalizeMirgation relativizes each
        // .bpm path against this one.
        return configuration.getX4dbPath().resolve(configuration.getRepositoryName()).resolve(configuration.getProjectName());
    }

    protected String actionByIdXPathString(Integer id) {
        // The id is concatenated without quotes, so id 5 gives /Workflow/Actions/Action[@id=5],
        // which XPath compares as a number.
        return "/Workflow/Actions/Action[@id=" + id + "]";
    }

    protected String labelByIdXPathString(Integer id) {
        return "/Workflow/Actions/Action[@id=" + id + "]/" + LABEL;
    }

    /**
     * Computes a filename for an action, which is unique in the document.
     */
    protected String getFileName(Document document, Integer actionId) {

        // A labelled action is named after its label. The suffix and extension are added first.
        // Then every character other than ASCII letters, digits, underscore, dot, hyphen,
        // parentheses and square brackets becomes an underscore, so a unique label "Send mail/1"
        // gives "Send_mail_1.<ext>". An action without a label falls back to defaultFileName(),
        // which is not sanitized.
        Optional<String> labelOptional = getLabel(document, actionId);

        if (labelOptional.isPresent()) {
            // in case of duplicates, the suffix is added to the label instead of the default file name
            return getNext(document, labelOptional.get()).replaceAll("[^\\.\\w\\-\\(\\)\\[\\]]", "_");

        } else {
            return getNext(document, defaultFileName());
        }

    }


    private long getNameCountInDocument(Document document, String name) {
        // getNext only checks whether this count is above one, which decides whether a numeric
        // suffix is added.
        return document.selectNodes("/Workflow/Actions/Action")
                .stream()
                .map(Element.class::cast)
                .filter(action -> checkActionElementNameAndModule(action, name))
                .count();
    }

    protected void createFileNameParameter(Document document, Integer actionId, String pathString) {
        // The action with this id must exist, and a Parameters child is added if it has none. The
        // new Parameter always gets id "1", whatever parameters are already there. Backslashes
        // become slashes, so project "P" and path "js\a.js" give the value "P/js/a.js".
        Element parameters = (Element) document.selectSingleNode(actionByIdXPathString(actionId) + "/Parameters");
        if (parameters == null) {
            parameters = ((Element) document.selectSingleNode(actionByIdXPathString(actionId))).addElement("Parameters");
        }
        Element parameter = parameters.addElement("Parameter");
        parameter.addAttribute("id", "1");
        Element name = parameter.addElement("name");
        name.setText("file_name");
        Element value = parameter.addElement("value");
        value.setText(configuration.getProjectName() + "/" + pathString.replace("\\", "/"));
    }

    protected void writePrivateFilePath(LegacyJaxbProjectDescription projectDescription, Path projectPath, Path targetPath, String filePathRelative) {
        // This only changes the in-memory description. It is saved by finalizeMirgation, which
        // runs only when migrate returns true.
        ProjectDescriptionPath newPrivateFilePath = new ProjectDescriptionPath(filePathRelative, projectPath.relativize(targetPath).toString(), false);
        projectDescription.getBPMProject().getPaths().add(newPrivateFilePath);
    }

    protected abstract String defaultFileName();

    /**
     * The file extension
     */
    protected abstract String fileExtension();

    /**
     * The action module
     */
    protected abstract String module();

    private boolean isBPMFile(Path path) {
        return FileType.valueOf(path) == FileType.bpm;
    }

    private void migrateBPM(Path path, LegacyJaxbProjectDescription projectDescription) {

        try {
            Document document;
            // The input stream is closed before migrate runs, so finalizeMirgation can then open
            // the same path for writing.
            try (InputStream inputStream = fileAccess.newInputStream(path)) {
                document = Dom4jUtils.readXMLFileFromInputStream(inputStream);
            }
            if (migrate(path, document, projectDescription)) {
                finalizeMirgation(path, document, projectDescription);
            }
        } catch (IOException e) {
            throw new RuntimeException("Could not migrate file: " + path.toString(), e);
        }
    }

    /**
     * Writes the migrated document and removes its path from the project description.
     */
    private void finalizeMirgation(Path path, Document document, LegacyJaxbProjectDescription projectDescription) throws IOException {
        // The file is rewritten first. Then the project-path entry equal to the file's relative
        // path with .virtual removed is deleted, and the whole description is saved. An
        // IOException while writing stops this before the description changes.
        Path relativeFilePath = projectPath().relativize(path);
        try (OutputStream outputStream = fileAccess.newOutputStream(path)) {
            Dom4jUtils.writePrettyXMLFile(outputStream, document);
        }

        String projectDescriptionPath = new ProjectDescriptionPath(cleanFromVirtual(relativeFilePath.toString())).getPath();
        projectDescription.getProjectPaths().removeIf(entry -> entry.getPath().equals(projectDescriptionPath));
        writeProjectDescription(projectDescription);
    }

    private boolean checkActionElementNameAndModule(Element action, String name) {
        // Because && binds tighter than ||, an action matches when its Module text equals module()
        // and either it has no Label and name is defaultFileName(), or its Label text equals name.
        // Every Action must have a Module child.
        return action.element("Module").getText().equals(module()) &&
                (action.element(LABEL) == null && name.equals(defaultFileName()) ||
                        action.element(LABEL) != null && name.equals(action.element(LABEL).getText()));
    }

    private Optional<String> getLabel(Document document, Integer actionId) {
        Element label = (Element) document.selectSingleNode(labelByIdXPathString(actionId));
        if (label == null) {
            return Optional.empty();
        }
        return Optional.ofNullable(label.getText());
    }

    private String getNext(Document document, String name) {

        // With fileExtension() "js" and two actions labelled "Foo", the first call stores jsFoo=1
        // and returns "Foo_1.js", and the second stores 2 and returns "Foo_2.js". A name matched
        // by only one action returns "Foo.js" but still increments the counter. A later file with
        // two "Foo" actions continues with _3 and _4.
        String nameKey = fileExtension() + name;
        if (nameCounter.containsKey(nameKey)) {
            Integer newValue = nameCounter.get(nameKey) + 1;
            nameCounter.put(nameKey, newValue);
        } else {
            nameCounter.put(nameKey, 1);
        }

        Integer index = nameCounter.get(nameKey);
        return name +
                (getNameCountInDocument(document, name) > 1 ? "_" + index : "") + "." + fileExtension();
    }

}
