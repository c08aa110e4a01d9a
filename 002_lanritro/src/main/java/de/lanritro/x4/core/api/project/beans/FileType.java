/*
 * Classifies files by the text after the last dot in their name, which must match an enum
 * constant's spelling exactly, and answers questions about each type by testing membership in
 * fixed groups of constants. The valueOf overloads feed a name into extractFileType, which relies
 * on the enum's generated valueOf(String) and turns every failure into unknown. isBinary,
 * isProcessOrAdapter and isProcessImage are built from isPicture, isProcess and isAdapter, so
 * changing one of those groups also changes the combined answers.
 */
package de.lanritro.x4.core.api.project.beans;

import java.nio.file.Path;
import java.util.EnumSet;

public enum FileType {
	wrf, bpm, task, pld, fa, @Deprecated tra, xsl, rep, xml, txt, wsinc, restconfig, wad, unknown, translation, dpr,
	imprint, theme, png, jpeg, jpg, bmp, tiff, svg, gif, nad, xhtml, ad, stm, json, list, detail, masterdetail, calendar,
	xsd, domainmodel, rule, humantask, state, csv, schedule, wac, login, grid, profiling, entity, datasource, viewmodel,
	entitymapping, datamodel, headersection, html, webcontrol, param;

	public static FileType valueOf(Path path) {
		return extractFileType(path.getFileName().toString());
	}

	/**
	 * For a ProjectDescriptionPath with no segments, getPath returns null, and extractFileType
	 * maps null to unknown.
	 */
	public static FileType valueOf(FilePath path) {
		return extractFileType(path.getPath());
	}

	public static FileType extractFileType(String path) {
		try {
			// Example: "report.final.xsl" has its last dot at index 12, so "xsl" is looked up and
			// xsl is returned. "Image.PNG" looks up "PNG", which has no constant, and a trailing
			// dot looks up "". In both cases valueOf throws, the exception is caught, and the
			// result is unknown.
			final int lastIndexOfDot = path == null ? -1 : path.lastIndexOf('.');
			if (lastIndexOfDot != -1)
				return FileType.valueOf(path.substring(lastIndexOfDot + 1));
		} catch (Exception e) {
			// unknown extensions fall back to unknown
		}
		return unknown;
	}

	public boolean isProcess() {
		return this == FileType.wrf //
				|| this == FileType.bpm //
				|| this == FileType.task;
	}

	/**
	 * unknown counts as binary, so a file whose extension is not recognised is handled like a
	 * picture.
	 */
	public boolean isBinary() {
		return this == FileType.unknown //
				|| isPicture();
	}

	public boolean isPicture() {
		return this == FileType.bmp //
				|| this == FileType.png //
				|| this == FileType.tiff //
				|| this == FileType.gif //
				|| this == FileType.jpeg //
				|| this == FileType.jpg //
		;
	}

	public boolean isAdapter() {
		return this == FileType.fa //
				|| this == FileType.tra;
	}

	/**
	 * The EnumSet is built again on every call. Membership is by constant identity, so only the
	 * listed types answer true.
	 */
	public boolean isWebAppFile() {
		return EnumSet
				.of(FileType.wad, FileType.translation, //
						FileType.dpr, FileType.imprint, FileType.theme, //
						FileType.detail, FileType.list, FileType.masterdetail, FileType.calendar, FileType.wac,
						FileType.login, FileType.grid, FileType.headersection, FileType.viewmodel)
				.contains(this);
	}

	public boolean isSearchable() {
		return EnumSet.of(FileType.wrf, FileType.bpm, FileType.pld, //
				FileType.fa, FileType.tra, FileType.xsl, //
				FileType.rep, FileType.xml, FileType.txt, FileType.wsinc, //

				FileType.wad, FileType.translation, FileType.dpr, FileType.imprint, FileType.theme, //
				FileType.svg, FileType.nad, FileType.xhtml, FileType.ad, FileType.stm, //

				FileType.json, FileType.detail, FileType.list, FileType.masterdetail, FileType.calendar, //

				FileType.xsd, FileType.domainmodel, FileType.rule, FileType.humantask, //

				FileType.schedule, FileType.csv, //

				FileType.wac, FileType.login,

				FileType.profiling, FileType.grid,

				FileType.entity, FileType.datasource, FileType.viewmodel, FileType.entitymapping, FileType.datamodel,
				FileType.headersection, FileType.html,

				FileType.param) //

				.contains(this);
	}

	public boolean supportsVirtualPath() {
		return this == FileType.bpm || this == FileType.wrf || this == FileType.humantask;
	}

	/**
	 * The test is negated, so every type not listed answers true, including unknown and the
	 * picture types.
	 */
	public boolean isIndentable() {
		return !EnumSet.of(FileType.wrf, FileType.bpm, FileType.task, //
				FileType.wad, //
				FileType.list, FileType.detail, FileType.masterdetail, FileType.calendar, //
				FileType.grid) //
				.contains(this);
	}

	/**
	 * True if files of this type are validated by a XSD.
	 */
	public boolean isXsdValidated() {
		// The list is exhaustive: any type added to the enum counts as not XSD-validated until it
		// is added here.
		return EnumSet.of(FileType.nad, FileType.wac, FileType.grid, FileType.calendar, FileType.dpr, FileType.detail,
				FileType.imprint, FileType.list, FileType.login, FileType.masterdetail, FileType.wad, FileType.theme,
				FileType.entity, FileType.datasource, FileType.entitymapping, FileType.headersection,
				FileType.viewmodel)
				.contains(this);
	}

	public boolean isProcessOrAdapter() {
		return isProcess() || isAdapter() || this == pld;
	}

	public boolean isProcessImage() {
		return isProcess() || this == pld;
	}

	/**
	 * The test is negated, so every type outside this list answers true, including unknown and
	 * every newly added constant.
	 */
	public boolean isUnusedFile() {
		return !EnumSet.of(FileType.wsinc, //
				FileType.schedule, FileType.profiling, FileType.param, FileType.dpr, FileType.login,
				FileType.imprint, FileType.wac, FileType.headersection, FileType.theme, FileType.pld,
				FileType.datamodel)
				.contains(this);
	}

}
