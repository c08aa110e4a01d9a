/*
 * Ties the file-analyzer base class to the nad file type and its NativeAdapterDefinition model
 * class.
 */
package de.lanritro.x4.core.refactoring;

import de.lanritro.x4.core.api.project.beans.FileType;
import de.lanritro.x4.server.shared.adapters.beans.NativeAdapterDefinition;

public class NadFileAnalyzer extends FileAnalyzerBase<NativeAdapterDefinition> {
    @Override
    protected Class<NativeAdapterDefinition> getModelType() {
        return NativeAdapterDefinition.class;
    }

    @Override
    protected FileType getFileType() {
        return FileType.nad;
    }
}
