/*
 * Writes zip archives into byte arrays: either an outer .x4app with a deployment descriptor and
 * one nested project zip, or a plain zip of name/content pairs. x4app builds the project files as
 * text, zips them through zip, then packs that zip next to the descriptor. All text is encoded as
 * UTF-8.
 */
package de.lanritro.x4.core.deployment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds .x4app archives for tests.
 */
public class X4AppArchives {

	/**
	 * An .x4app: META-INF/.deployment naming one project artifact, a zip with the project's pom.xml,
	 * .param and .profiling files.
	 */
	public static byte[] x4app(String app, String project, String projectId) throws IOException {
		// Defaults to x4 version 7.3.1 and a profiling that includes one process, with no further
		// files.
		return x4app(app, project, projectId, "7.3.1", "<Profiling active=\"true\"><Processes filterType=\"include\">"
				+ "<Process path=\"processes/Order.wrf\"/></Processes></Profiling>");
	}

	/**
	 * The same, with the project's x4 version and .profiling content given, and further project files as
	 * name, content, name, content...
	 */
	public static byte[] x4app(String app, String project, String projectId, String x4Version, String profiling,
			String... files) throws IOException {
		// The pom carries the x4 version and the project id as properties, and the artifactId is
		// the project name; the same id also appears in the descriptor below.
		String pom = "<project xmlns=\"http://maven.apache.org/POM/4.0.0\"><modelVersion>4.0.0</modelVersion>"
				+ "<groupId>de.lanritro.x4.x4app</groupId><artifactId>" + project + "</artifactId><version>1.0.0</version>"
				+ "<properties><x4.version>" + x4Version + "</x4.version><project.uuid>" + projectId
				+ "</project.uuid><project.type>ESB</project.type></properties></project>";
		String param = "<ProjectParametrization xmlns=\"http://lanritro.de/parameter/1.0\">"
				+ "<Constant name=\"version\" type=\"String\"><Value>1.0</Value></Constant>"
				+ "<Variable name=\"url\" type=\"String\"><Value>http://localhost/orders</Value></Variable>"
				+ "<Group name=\"db\"><Variable name=\"timeout\" type=\"Integer\"><Value>30</Value></Variable></Group>"
				+ "</ProjectParametrization>";
		// The six fixed strings form three name/content pairs. copyOf makes room for the extra
		// pairs and arraycopy appends them, so one extra file (two strings) gives eight entries.
		String[] projectFiles = java.util.Arrays.copyOf(new String[] { "pom.xml", pom, project + ".param", param,
				project + ".profiling", profiling }, 6 + files.length);
		System.arraycopy(files, 0, projectFiles, 6, files.length);
		byte[] projectZip = zip(projectFiles);
		// artifactId is the project id, and artifactName must match the entry name of the nested
		// zip written below.
		String deployment = "<Deployment x4app=\"" + app + "\"><DeploymentArtifact artifactId=\"" + projectId
				+ "\" artifactName=\"" + project + ".zip\"/></Deployment>";

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("META-INF/.deployment"));
			zip.write(deployment.getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry(project + ".zip"));
			zip.write(projectZip);
		}
		return out.toByteArray();
	}

	/**
	 * Takes alternating names and contents, so an odd count throws ArrayIndexOutOfBoundsException
	 * on the last name; an empty content gives an empty entry.
	 */
	public static byte[] zip(String... namesAndContents) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			for (int i = 0; i < namesAndContents.length; i += 2) {
				zip.putNextEntry(new ZipEntry(namesAndContents[i]));
				zip.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
		return out.toByteArray();
	}
}
