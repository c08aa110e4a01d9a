/*
 * Writes an Orders project into a temp repository and runs the problem validators over every file.
 * Main.wrf has one fault per action, and it sits beside a valid workflow, an adapter, an iXmap
 * stylesheet and a schedule. The test compares the whole problem set against the expected set. Two
 * further tests build one-action workflows with the same action and param helpers to check
 * StopElementValidator's status-code rules and WebAppStopValidator's project-type rule.
 */
package de.lanritro.x4.server.shared.problem.validators;

import static de.lanritro.x4.server.shared.validation.validators.rest.beans.ProblemDescription.Type.ERROR;
import static de.lanritro.x4.server.shared.validation.validators.rest.beans.ProblemDescription.Type.WARNING;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.core.api.project.beans.ProjectType;
import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.server.shared.problem.validators.beans.ProcessInformation;
import de.lanritro.x4.server.shared.problem.validators.beans.StopElementValidationBean;
import de.lanritro.x4.server.shared.validation.validators.interfaces.XmlDocumentBasedValidator;
import de.lanritro.x4.server.shared.validation.validators.rest.beans.ProblemDescription;
import de.lanritro.x4.shared.xml.XmlTools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * Runs the problem validators over a small project written to a temp dir, as a validation run picks
 * them: by the file type of each file, on the parsed document.
 */
class ProcessValidatorsTest {

    /**
     * One shared parser for both repository files and in-memory XML.
     */
    private static final XmlTools XML = new XmlTools();

    @TempDir
    Path repository;

    @Test
    void faultsOfASmallProjectAreFound() throws IOException {
        Path project = Files.createDirectories(repository.resolve("Orders"));
        // Each action carries one fault. Action 3 has an empty operation, 4 calls an absent
        // workflow, 5 and 6 name absent files, 6 also reads inside Other.wrf, and 7 stops with
        // 998. Action 5 has no transition (4 goes to 6), yet its warning is still expected, so
        // unlinked actions are checked too.
        Files.writeString(project.resolve("Main.wrf"), "<Workflow id=\"6f1c0c4e-1a7e-4c1b-9d61-2f1f1c7a0b11\"><Actions>"
                + action("1", "Start", "", "")
                + action("2", "XSLT", "iXtransform", param("1", "XSL", "Orders/map.xsl"))
                + action("3", "DB", "iXadapter", param("1", "adapter", "Orders/db.fa") + param("2", "action", ""))
                + action("4", "Call", "iXworkflow", param("1", "workflow", "Orders/Missing.wrf"))
                + action("5", "Read", "iXfile", param("1", "file_name", "Orders/old.xml"))
                + action("6", "Lookup", "iXfile", param("1", "file_name", "Orders/Other.wrf/secret.xml"))
                + action("7", "Stop", "", param("1", "statuscode", "998"))
                + "</Actions><Transitions>"
                + transition("1", "2") + transition("2", "3") + transition("3", "4") + transition("4", "6") + transition("6", "7")
                + "</Transitions></Workflow>");
        // A valid workflow that stops with 0. Its path is the owner of the private file
        // Orders/Other.wrf/secret.xml that Main.wrf reads.
        Files.writeString(project.resolve("Other.wrf"), "<Workflow id=\"0b7e3d8a-52c4-4a55-8f0e-7c1d2e3f4a5b\"><Actions>"
                + action("1", "Stop", "", param("1", "statuscode", "0")) + "</Actions><Transitions/></Workflow>");
        // url is mandatory and empty, so it yields a warning. user is optional and empty, so it
        // yields none.
        Files.writeString(project.resolve("db.fa"), "<adapter iXname=\"DB\"><properties>"
                + "<property name=\"url\" optional=\"false\" value=\"\"/><property name=\"user\" optional=\"true\" value=\"\"/>"
                + "</properties></adapter>");
        // The iXmap output element triggers the deprecation warning for adapter parametrization.
        Files.writeString(project.resolve("map.xsl"), "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
                + "<xsl:template match=\"/\"><iXmap/></xsl:template></xsl:stylesheet>");
        // Nightly has a startDate and is warned about. Hourly has none and yields nothing.
        Files.writeString(project.resolve("Orders.schedule"), "<Schedule>"
                + "<Cron name=\"Nightly\" process=\"Orders/Main.wrf\" cronExpression=\"0 0 2 * * ?\" startDate=\"2024-01-01T00:00:00Z\"/>"
                + "<Cron name=\"Hourly\" process=\"Orders/Main.wrf\" cronExpression=\"0 0 * * * ?\"/></Schedule>");

        Set<ProblemDescription> problems = validateProject(project);

        // Nine distinct problems are expected. Read and Lookup both name absent files through
        // iXfile, yet they are expected at different severities.
        assertEquals(Set.of(
                new ProblemDescription("The operation of DB \"DB\" with Action ID 3 is not set.", ERROR),
                new ProblemDescription("Call \"Call\" is missing in the repository.", ERROR),
                new ProblemDescription("Read \"Read\" is missing in the repository.", WARNING),
                new ProblemDescription("Lookup \"Lookup\" is missing in the repository.", ERROR),
                new ProblemDescription("It is not allowed to read the private file \"Orders/Other.wrf/secret.xml\" in the context of \"Orders/Main.wrf\".", ERROR),
                new ProblemDescription("Status code of Stop element with id 7 must not be 998", ERROR),
                new ProblemDescription("Mandatory parameter \"url\" in adapter \"DB\" has no value assigned.", WARNING),
                new ProblemDescription("Cron execution [Nightly] contains deprecated attributes as StartDate and/or EndDate", WARNING),
                new ProblemDescription("The usage of iXmap to parametrize adapters is deprecated. Please be informed that this feature can be removed in the future.", WARNING)),
                problems);
    }

    @Test
    void stopStatusCodeRules() {
        StopElementValidator validator = new StopElementValidator();
        // -1 and -1000 pass while -2 and -999 fail, so the rejected range as tested runs from -2
        // down to -999 inclusive. An empty code also passes.
        for (String allowed : List.of("", "0", "-1", "997", "-1000")) {
            assertTrue(validator.validate(stopBean(ProjectType.ESB, allowed)).isEmpty(), allowed);
        }
        assertEquals(Set.of(new ProblemDescription("Status code of Stop element with id 1 must not be set between -1 and -999", ERROR)),
                validator.validate(stopBean(ProjectType.ESB, "-2")));
        assertEquals(Set.of(new ProblemDescription("Status code of Stop element with id 1 must not be set between -1 and -999", ERROR)),
                validator.validate(stopBean(ProjectType.ESB, "-999")));
        // A non-integer such as 1.5 gets its own error.
        assertEquals(Set.of(new ProblemDescription("Status code of Stop element with id 1 must be a numeric value or empty", ERROR)),
                validator.validate(stopBean(ProjectType.ESB, "1.5")));
    }

    @Test
    void webappStopOnlyOutsideWebappProjects() {
        WebAppStopValidator validator = new WebAppStopValidator();
        Document doc = XML.readFrom(new ByteArrayInputStream(("<Workflow><Actions>"
                + action("1", "WebappStop", "", "") + "</Actions></Workflow>").getBytes()));
        StopElementValidationBean bean = new StopElementValidationBean();
        bean.setDocument(doc);
        // Without a project type, and in a WEBAPP project, the WebappStop action yields nothing.
        // Only the BPM case warns.
        assertTrue(validator.validate(bean).isEmpty());
        bean.setProjectType(ProjectType.WEBAPP);
        assertTrue(validator.validate(bean).isEmpty());
        bean.setProjectType(ProjectType.BPM);
        assertEquals(Set.of(new ProblemDescription("The stop element \"WebappStop\" belongs in webapp projects only.", WARNING)),
                validator.validate(bean));
    }

    /** Picks the validators by file type and collects their problems over every file of the project. */
    private Set<ProblemDescription> validateProject(Path project) throws IOException {
        List<String> repositoryPaths;
        try (Stream<Path> files = Files.walk(repository)) {
            // Paths are relative to the repository and use forward slashes, for example
            // Orders/Main.wrf. This is the same form the workflow parameters use for
            // MissingFilesValidator.
            repositoryPaths = files.filter(Files::isRegularFile)
                    .map(f -> repository.relativize(f).toString().replace('\\', '/'))
                    .collect(Collectors.toList());
        }
        List<XmlDocumentBasedValidator> documentValidators = List.of(new BAMValidator(), new MissingAdapterOperationValidator(),
                new MissingFilesValidator(() -> repositoryPaths), new PDFCreatorValidator(), new ReadBuffersValidator(),
                new UsageOfX4CommonFilesValidator(), new MissingAdapterRequiredParameterValidator(), new XsliXMapDeprecationValidator(),
                new DeprecatedSchedulerAttributeValidatior());
        NotAllowedPrivateFilesValidator privateFiles = new NotAllowedPrivateFilesValidator();
        StopElementValidator stops = new StopElementValidator();
        WebAppStopValidator webappStop = new WebAppStopValidator();

        Set<ProblemDescription> problems = new HashSet<>();
        for (String file : repositoryPaths) {
            String[] segments = file.split("/");
            // Orders/Main.wrf splits into the project Orders and the remaining segment list
            // [Main.wrf], from which getFileType picks the type.
            RepositoryPath path = new RepositoryPath("repo", segments[0], false, List.of(segments).subList(1, segments.length));
            FileType type = path.getFileType();
            // Every file is parsed as XML, including the stylesheet and the schedule, so each
            // written file must be well formed.
            Document doc = XML.readFrom(repository.resolve(file));
            // Every validator that claims the type adds its problems, and the set merges
            // duplicates across validators and files.
            documentValidators.stream().filter(v -> v.handlesFileType(type)).forEach(v -> problems.addAll(v.validate(doc)));
            if (privateFiles.handlesFileType(type)) {
                ProcessInformation info = new ProcessInformation();
                info.setPath(path);
                info.setContent(doc);
                // This validator needs the file's own path as context, which appears in its
                // message as Orders/Main.wrf.
                problems.addAll(privateFiles.validate(info));
            }
            StopElementValidationBean stopBean = new StopElementValidationBean();
            // A fresh bean per file, always marked ESB and shared by both stop validators.
            stopBean.setProjectType(ProjectType.ESB);
            stopBean.setDocument(doc);
            if (stops.handlesFileType(type)) {
                problems.addAll(stops.validate(stopBean));
            }
            if (webappStop.handlesFileType(type)) {
                problems.addAll(webappStop.validate(stopBean));
            }
        }
        return problems;
    }

    /**
     * Wraps a single Stop action with id 1 and the given statuscode, matching the id 1 in the
     * expected messages.
     */
    private static StopElementValidationBean stopBean(ProjectType type, String statusCode) {
        StopElementValidationBean bean = new StopElementValidationBean();
        bean.setProjectType(type);
        bean.setDocument(XML.readFrom(new ByteArrayInputStream(("<Workflow><Actions>"
                + action("1", "Stop", "", param("1", "statuscode", statusCode)) + "</Actions></Workflow>").getBytes())));
        return bean;
    }

    private static String action(String id, String name, String module, String parameters) {
        // Name and Label get the same text, so the quoted names in the expected messages match
        // either one.
        return "<Action id=\"" + id + "\"><Name>" + name + "</Name><Module>" + module + "</Module><Label>" + name
                + "</Label><Parameters>" + parameters + "</Parameters></Action>";
    }

    private static String param(String id, String name, String value) {
        return "<Parameter id=\"" + id + "\"><name>" + name + "</name><value>" + value + "</value></Parameter>";
    }

    private static String transition(String from, String to) {
        // Links two actions by id, in the order from then to.
        return "<Transition><From action=\"" + from + "\"/><To action=\"" + to + "\"/></Transition>";
    }
}
