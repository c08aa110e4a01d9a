/*
 * Prepares a bundled server for running as a Windows service and registers it. The install root is
 * worked out once, and each step resolves paths under its Server folder from it. Two XML configs
 * are rewritten through classpath XSLT stylesheets. The launcher batch file gets a JDK path, a
 * larger heap and extra JVM options, and finally the service script is run with "install". A
 * marker option written into the batch file makes any later run stop before changing anything.
 */
package de.lanritro.x4.server.servicesetup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.List;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class ModifyX4Server {
    
    /**
     * Install root, set in changeConfigs before any other method runs; every path here is resolved
     * against it.
     */
    private Path workdir;

    public static void main(String[] args) {
       new ModifyX4Server().changeConfigs(args);
    }

    private void changeConfigs(String[] args) {
        // The install root is two levels above the working directory, so the tool must start at
        // least two levels deep or getParent() yields null. An argument x4ServerPath=<root>/Server,
        // as the update tool passes it, names the Server folder instead.
        workdir = Paths.get(System.getProperty("user.dir")).getParent().getParent();
        for (String arg : args) {
            if (arg.startsWith("x4ServerPath=")) {
                // Drops quotes, then steps up one level: x4ServerPath="C:\X4\Server" gives C:\X4.
                // If several such arguments appear, the last one wins.
                workdir = Paths.get(arg.substring("x4ServerPath=".length()).replace("\"", "")).getParent();
            }
        }
        // Must run first so that a second run exits before any file is rewritten.
        checkIfRun();
        modifyX4Config();
        modifyStandalone();
        modifyServiceParameters();
        installService();
    }

    private void checkIfRun() {
        Path configPath = workdir.resolve("Server/wildfly/bin/standalone.conf.bat");
        try {
            List<String> configFile = Files.readAllLines(configPath);
            // The marker is inserted by modifyServiceParameters only when a GC_LOG line was found,
            // so only a run that made that insertion is detected.
            if(configFile.stream().anyMatch((line) -> line.contains("-Dx4.config.file"))){
                System.out.println("Tool can only be executed once.");
                System.exit(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable batch file ends the program with status 1 before any change is made.
            System.exit(1);
        }
    }

    private void installService() {
        try {
            Process process = new ProcessBuilder().command("cmd", "/c", 
                    workdir + "/Server/wildfly/bin/service/service.bat", "install", "/name", "X4Server").inheritIO().start();
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                System.err.println("Service installation failed with exit code " + exitCode);
                // A failing service script passes its exit code on as the program's own; an
                // IOException or interrupt is only printed.
                System.exit(exitCode);
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        
    }

    private void modifyServiceParameters() {
        try {
            Path configPath = workdir.resolve("Server/wildfly/bin/standalone.conf.bat");
            List<String> configFile = Files.readAllLines(configPath);
            // Each line containing "JAVA_HOME= is replaced whole with a set pointing at the
            // bundled jdk under the install root.
            configFile.replaceAll(this::replaceJavaHome);
            configFile.replaceAll(this::setMemory);
            // Insert the additional JVM options right after the first GC_LOG line
            for (int i = 0; i < configFile.size(); i++) {
                if(configFile.get(i).contains("rem set \"GC_LOG=true\"")){
                    // The post-increment keeps the nine inserted lines in the order written below,
                    // all after the marker line.
                    int k =i+1;
                    configFile.add(k++, "@set JAVA_OPTS=%JAVA_OPTS% -Djboss.protocol.handler.modules=de.lanritro.x4.client");
                    configFile.add(k++, "@set JAVA_OPTS=%JAVA_OPTS% -Dx4.config.file="+workdir+"/Server/X4config.xml");
                    configFile.add(k++, "@set JAVA_OPTS=%JAVA_OPTS% -Dx4p.x4.host=localhost");
                    configFile.add(k++, "@set JAVA_OPTS=%JAVA_OPTS% -Dx4p.x4.httpPort=8080");
                    configFile.add(k++, "@set JAVA_OPTS=%JAVA_OPTS% -Dcom.sun.media.jai.disableMediaLib=true");
                    configFile.add(k++, "@set JAVA_OPTS=%JAVA_OPTS% -Dx4p.dbType=PostgreSQL");
                    configFile.add(k++, "@set JAVA_OPTS=%JAVA_OPTS% -Dx4p.tokenValidationEnabled=true");
                    configFile.add(k++, "@set JAVA_OPTS=%JAVA_OPTS% -Djboss.bind.address=0.0.0.0");
                    configFile.add(k, "@set JAVA_OPTS=%JAVA_OPTS% -Dx4p.login.showCantAccessLink=true");
                    // Stops after the first match, so a repeated GC_LOG line does not get a second
                    // block.
                    break;
                }  
            }
            // TRUNCATE_EXISTING stops old bytes from remaining past the new end of the file; WRITE
            // without CREATE needs the file to exist already.
            Files.write(configPath, configFile, StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
        }
        
    }

    private String replaceJavaHome(String line) {
        if(line.contains("\"JAVA_HOME=")){
            return "set \"JAVA_HOME="+workdir+"\\Server\\jdk\"";
        }
        return line;
    }

    private String setMemory(String line) {
        // Matches only the exact default options line; only the maximum heap is raised, from 512M
        // to 1G. Any edited variant is left as it is.
        if(line.contains("set \"JAVA_OPTS=-Xms64M -Xmx512M -XX:MetaspaceSize=96M -XX:MaxMetaspaceSize=256m\"")){
            return "set \"JAVA_OPTS=-Xms64M -Xmx1G -XX:MetaspaceSize=96M -XX:MaxMetaspaceSize=256m\"";
        }
        return line;
    }

    private void modifyStandalone() {
        transformConfigFile(workdir.resolve("Server/wildfly/standalone/configuration/standalone.xml").toFile(), "adjustStandalone.xsl");
    }

    private void modifyX4Config() {
        transformConfigFile(workdir.resolve("Server/X4Config.xml").toFile(), "adjustX4Config.xsl");
    }

    private void transformConfigFile(File configFile, String xslt){
        try {
            // The stylesheet is read from the root of the classpath.
            Source mapping = new StreamSource(getClass().getResourceAsStream("/"+xslt));
            Transformer xsltTransformer = TransformerFactory.newInstance().newTransformer(mapping);
            // The stylesheet receives the install root as its "dir" parameter.
            xsltTransformer.setParameter("dir", workdir.toString());
            Source x4Config = new StreamSource(configFile);
            // Output is buffered in memory because the source file is being read. The file is
            // overwritten only after the transform succeeds, so on an error it stays unchanged.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Result outputTarget = new StreamResult(out);
            xsltTransformer.transform(x4Config, outputTarget);
            Files.write(configFile.toPath(), out.toByteArray(), StandardOpenOption.WRITE, StandardOpenOption.TRUNCATE_EXISTING);
        } catch (TransformerException | IOException e) {
            e.printStackTrace();
        }
    }
}
