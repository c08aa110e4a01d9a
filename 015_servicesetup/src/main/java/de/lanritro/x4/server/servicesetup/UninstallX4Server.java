/*
 * Unregisters the Windows service named X4Server by running the service script with "uninstall".
 * The install root is again two levels above the working directory. No x4ServerPath argument is
 * read here. A nonzero exit code from the script is passed on as the program's own.
 */
package de.lanritro.x4.server.servicesetup;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

public class UninstallX4Server {

    public static void main(String[] args) {
        new UninstallX4Server().removeService();
    }
    
    private void removeService() {
        Path workdir = Paths.get(System.getProperty("user.dir")).getParent().getParent();
        try {
            Process process = new ProcessBuilder().command("cmd", "/c", 
                    workdir + "/Server/wildfly/bin/service/service.bat", "uninstall", "/name", "X4Server").inheritIO().start();
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                System.err.println("Service removal failed with exit code " + exitCode);
                System.exit(exitCode);
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }
}
