package de.lanritro.x4.server.shared.project.validation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A folder of a project's fixed structure, given by its names from the project root down.
 */
public class Folder {

    private final List<String> folderParts;

    public Folder(String name) {
        this(Collections.singletonList(name));
    }

    private Folder(List<String> folderParts) {
        this.folderParts = Collections.unmodifiableList(folderParts);
    }

    /**
     * @return the folder of the given name inside this one
     */
    public Folder resolve(String child) {
        List<String> parts = new ArrayList<>(folderParts);
        parts.add(child);
        return new Folder(parts);
    }

    public List<String> getFolderParts() {
        return folderParts;
    }
}
