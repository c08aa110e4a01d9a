/*
 * Gives every folder and file template in the shared Templates.xml that lacks an id a random UUID.
 * The file is unmarshalled with JAXB, and templates with a null or empty id each receive a fresh
 * UUID. The file is marshalled back only when at least one id was added, and nothing happens if
 * the file does not exist.
 */
package de.lanritro.x4.server.migration.x4db._600;

import com.google.common.base.Strings;

import de.lanritro.x4.server.migration.shared.AbstractUpdate;
import de.lanritro.x4.server.migration.shared.UpdateConfiguration;
import de.lanritro.x4.server.migration.shared.UpdateMessage;
import de.lanritro.x4.server.migration.shared.UpdateVersion;
import de.lanritro.x4.server.shared.template.create.Template;
import de.lanritro.x4.server.shared.template.create.Templates;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

@UpdateVersion(majorVersion = 6, updateOrder = 200)
@UpdateMessage("Creating UUIDs for folder and file templates ...")
public class AddUUIDToFileTemplates extends AbstractUpdate {

    public AddUUIDToFileTemplates(UpdateConfiguration configuration) {
        super(configuration);
    }

    @Override
    public void execute() {
        // getWorkingDirectory returns the Templates.xml file itself, so a missing file ends the
        // update without error.
        if (!getWorkingDirectory().toFile().exists()) {
            return;
        }

        Templates templates = loadTemplates();

        List<Template> templatesWithoutId = templates.getTemplates().stream()
            .filter(e -> Strings.isNullOrEmpty(e.getId()))
            .collect(Collectors.toList());

        // The file is rewritten only when an id was added, so a file whose templates all have ids
        // stays untouched.
        if (!templatesWithoutId.isEmpty()) {
            templatesWithoutId.forEach(e -> e.setId(UUID.randomUUID().toString()));
            writeTemplates(templates);
        }
    }

    @Override
    protected Path getWorkingDirectory() {
        // The path resolves to <x4db>/0/Templates/Templates.xml.
        return configuration.getX4dbPath().resolve("0").resolve("Templates").resolve("Templates.xml");
    }

    private Templates loadTemplates() {
        try {
            JAXBContext jaxb = JAXBContext.newInstance(Templates.class);
            return ((Templates) jaxb.createUnmarshaller().unmarshal(getWorkingDirectory().toFile()));
        } catch (JAXBException e) {
            throw new RuntimeException("Template xml could not be parsed", e);
        }
    }

    @SuppressWarnings("restriction")
    private void writeTemplates(Templates templates) {
        try {
            JAXBContext jaxb = JAXBContext.newInstance(Templates.class);
            Marshaller createMarshaller = jaxb.createMarshaller();
            // Formatted output keeps the rewritten XML indented.
            createMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            createMarshaller.marshal(templates, getWorkingDirectory().toFile());
        } catch (JAXBException e) {
            throw new RuntimeException(e);
        }
    }
}
