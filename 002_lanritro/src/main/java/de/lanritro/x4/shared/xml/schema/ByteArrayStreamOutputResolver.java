/*
 * Gathers the schema documents JAXB emits during schema generation into in-memory buffers, one per
 * suggested file name, and turns them into stream sources afterwards. JAXB drives createOutput,
 * and getSchemaContent should be called only once generation has finished.
 */
package de.lanritro.x4.shared.xml.schema;

import jakarta.xml.bind.SchemaOutputResolver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.transform.Result;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Instanced by jaxb to collect the schema content as byte array streams.
 */
public class ByteArrayStreamOutputResolver extends SchemaOutputResolver {
    private Map<String, ByteArrayOutputStream> results = new HashMap<>();

    @Override
    public Result createOutput(String namespaceURI, String suggestedFileName) throws IOException {
        // A repeated file name reuses its existing buffer, so any later output for it is appended.
        if (!results.containsKey(suggestedFileName)) {
            results.put(suggestedFileName, new ByteArrayOutputStream());
        }

        StreamResult result = new StreamResult(results.get(suggestedFileName));
        result.setSystemId("");
        return result;
    }

    /**
     * Copies each buffer's bytes, so repeated calls give fresh sources; two emitted files yield
     * two sources, in HashMap order.
     */
    public StreamSource[] getSchemaContent() {
        List<StreamSource> streamSources = results.entrySet().stream().map(this::createStreamSource).collect(Collectors.toList());

        return streamSources.toArray(new StreamSource[0]);
    }

    private StreamSource createStreamSource(Map.Entry<String, ByteArrayOutputStream> entry) {
        return new StreamSource(new ByteArrayInputStream(entry.getValue().toByteArray()));
    }

    /**
     * Exposes the live map itself.
     */
    public Map<String, ByteArrayOutputStream> getResults() {
        return results;
    }
}
