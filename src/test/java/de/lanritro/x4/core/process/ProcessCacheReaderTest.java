/*
 * Writes a small .wrf process into a temporary folder, reads it with ProcessCacheReader and checks
 * the process id and the subprocess calls it finds. The repository of the RepositoryPath passed to
 * create is kept for the call targets.
 */
package de.lanritro.x4.core.process;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.lanritro.x4.core.api.project.beans.RepositoryPath;
import de.lanritro.x4.core.process.beans.ProcessInfo;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProcessCacheReaderTest {

    @TempDir
    Path project;

    @Test
    void readsTheProcessIdAndTheSubprocessCalls() throws Exception {
        Path wrf = project.resolve("Main.wrf");
        // Both actions carry a parameter named workflow, but only the first one uses module
        // iXworkflow.
        Files.writeString(wrf, "<Workflow id=\"6f1c0c4e-1a7e-4c1b-9d61-2f1f1c7a0b11\"><Actions>"
                + "<Action id=\"1\"><Name>Call</Name><Module>iXworkflow</Module><Parameters>"
                + "<Parameter id=\"1\"><name>workflow</name><value>Orders/Processes/Sub.wrf</value></Parameter>"
                + "</Parameters></Action>"
                + "<Action id=\"2\"><Name>Read</Name><Module>iXfile</Module><Parameters>"
                + "<Parameter id=\"1\"><name>workflow</name><value>Orders/Other.wrf</value></Parameter>"
                + "</Parameters></Action>"
                + "</Actions></Workflow>");

        ProcessInfo info;
        try (InputStream in = Files.newInputStream(wrf)) {
            info = new ProcessCacheReader().create(new RepositoryPath("repo", "Orders", false, "Main.wrf"), in);
        }

        assertEquals(UUID.fromString("6f1c0c4e-1a7e-4c1b-9d61-2f1f1c7a0b11"), info.getProcessId());
        // Only the iXworkflow call counts. Its value Orders/Processes/Sub.wrf becomes project
        // Orders and path Processes, Sub.wrf in repository repo, while the iXfile action with the
        // same parameter name is left out.
        assertEquals(List.of(new RepositoryPath("repo", "Orders", false, "Processes", "Sub.wrf")),
                info.getProcessCallInfo().getProcessCalls());
    }
}
