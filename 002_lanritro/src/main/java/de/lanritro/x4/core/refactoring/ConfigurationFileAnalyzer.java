/*
 * Adapts the reflective path analyzer to one model class and one file type given at construction,
 * so the base class parses, searches and rewrites files of that type into that class.
 */
package de.lanritro.x4.core.refactoring;

import de.lanritro.x4.core.api.project.beans.FileType;

public class ConfigurationFileAnalyzer<M> extends FileAnalyzerBase<M> {

	private final Class<M> beanClass;
	private final FileType fileType;

	public ConfigurationFileAnalyzer(Class<M> beanClass, FileType fileType) {
		this.beanClass = beanClass;
		this.fileType = fileType;
	}

	@Override
	protected Class<M> getModelType() {
		return beanClass;
	}

	@Override
	protected FileType getFileType() {
		return fileType;
	}

}
