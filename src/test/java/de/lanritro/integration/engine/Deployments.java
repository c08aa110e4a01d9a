/*
 * Builds test deployments in memory and on disk. deploy packs the given files with a generated
 * pom.xml into a project zip, wraps that zip in an .x4app together with a deployment descriptor,
 * and hands the archive to the DeploymentController. process, transition and action produce the
 * .wrf XML those files carry. The transitions that process adds follow each action's position, so
 * action ids must run 1, 2, 3 in the order the actions are passed.
 */
package de.lanritro.integration.engine;

import de.lanritro.x4.core.deployment.DeploymentController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a one-project .x4app into a folder and deploys it as the server does.
 */
public final class Deployments {

	/**
	 * Only static helpers; no instances.
	 */
	private Deployments() {
	}

	/**
	 * Keys of files are project-relative paths such as "Processes/Main.wrf", and values are
	 * written as UTF-8. Returns the path of the written archive.
	 */
	public static Path deploy(Path folder, String app, String project, Map<String, String> files) throws IOException {
		ByteArrayOutputStream projectZip = new ByteArrayOutputStream();
		// The inner zip must be closed before toByteArray is called, because closing writes its
		// central directory; the try block ensures that.
		try (ZipOutputStream zip = new ZipOutputStream(projectZip)) {
			// a project of the server's version, which deploying leaves as it is
			put(zip, "pom.xml", ("<project><modelVersion>4.0.0</modelVersion><artifactId>" + project
					+ "</artifactId><properties><x4.version>7.3.1</x4.version></properties></project>").getBytes(StandardCharsets.UTF_8));
			// Entry names containing "/" create the folders inside the zip.
			for (Map.Entry<String, String> file : files.entrySet()) {
				put(zip, file.getKey(), file.getValue().getBytes(StandardCharsets.UTF_8));
			}
		}
		// Files.newOutputStream truncates an existing file, so deploying the same app into the
		// same folder replaces the archive.
		Path archive = folder.resolve(app + ".x4app");
		try (OutputStream out = Files.newOutputStream(archive); ZipOutputStream zip = new ZipOutputStream(out)) {
			// The descriptor names one artifact whose artifactName equals the zip entry written
			// next. A fresh random artifactId is used on every call.
			put(zip, "META-INF/.deployment", ("<Deployment x4app=\"" + app + "\"><DeploymentArtifact artifactId=\""
					+ UUID.randomUUID() + "\" artifactName=\"" + project + ".zip\"/></Deployment>").getBytes(StandardCharsets.UTF_8));
			put(zip, project + ".zip", projectZip.toByteArray());
		}
		// The controller is pointed at this folder before deploy reads the archive from it.
		DeploymentController.INSTANCE.setDeploymentPath(folder);
		DeploymentController.INSTANCE.deploy(archive);
		return archive;
	}

	/**
	 * Writes one complete entry per call.
	 */
	private static void put(ZipOutputStream zip, String name, byte[] content) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(content);
		zip.closeEntry();
	}

	/**
	 * A .wrf whose actions are given as XML and run in the order given.
	 */
	public static String process(String... actions) {
		// Each call gets a new random workflow id.
		StringBuilder wrf = new StringBuilder("<Workflow id=\"" + UUID.randomUUID() + "\"><Actions>");
		// Action XML is appended unchanged, in the order given.
		for (String action : actions) {
			wrf.append(action);
		}
		wrf.append("</Actions><Transitions>");
		// Chains actions by position, for i from 1 to n-1. Three actions give 1→2 and 2→3; a
		// single action gets no transitions.
		for (int i = 1; i < actions.length; i++) {
			wrf.append(transition(i, i + 1));
		}
		return wrf.append("</Transitions></Workflow>").toString();
	}

	/**
	 * Used on its own to build cycles that process cannot, such as 2→1.
	 */
	static String transition(int from, int to) {
		return "<Transition><From action=\"" + from + "\"/><To action=\"" + to + "\"/></Transition>";
	}

	/**
	 * parameters alternate name and value; an odd count makes the last name read past the array.
	 * Names and values are inserted without XML escaping.
	 */
	public static String action(int id, String name, String module, String... parameters) {
		StringBuilder action = new StringBuilder("<Action id=\"" + id + "\"><Name>" + name + "</Name><Module>" + module
				+ "</Module><Parameters>");
		// Parameter ids are 1-based per pair: i = 0 gives id 1, and i = 2 gives id 2.
		for (int i = 0; i < parameters.length; i += 2) {
			action.append("<Parameter id=\"" + (i / 2 + 1) + "\"><name>" + parameters[i] + "</name><value>"
					+ parameters[i + 1] + "</value></Parameter>");
		}
		return action.append("</Parameters></Action>").toString();
	}
}
