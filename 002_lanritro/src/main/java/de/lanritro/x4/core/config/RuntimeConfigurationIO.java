package de.lanritro.x4.core.config;

import de.lanritro.x4.core.api.X4Directories;
import de.lanritro.x4.core.api.config.ConfigurationModificationException;
import de.lanritro.x4.core.config.classpath.ConfigurationFileDefinition;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;

import javax.xml.transform.stream.StreamSource;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that implements the management of a configuration runtime file. 
 * Contents of an instance of a runtime file &lt;Project.Name&gt;.runtime can be read
 * and written directly based on a {@link JAXBContext} respectively based on a
 * {@link ConfigurationFileDefinition}. 
 *
 * @param <T> a JAXB bean class representing the configuration file
 */
public class RuntimeConfigurationIO<T> {
    private final static Logger LOGGER = LoggerFactory.getLogger(RuntimeConfigurationIO.class);
    private final static String RUNTIME_FILE_SUFFIX = ".runtime";
    /**
     * Write and read use the same password. Changing it makes runtime files written earlier
     * unreadable.
     */
    private static final String PASSSWORD = "<ZIP_PASSWORD>"; 

    private final JAXBContext jaxbContext;
    /**
     * Runtime files live at <repositoryDirectory>/<repositoryName>/<projectName>.runtime. For
     * example, repository "default" and project "Orders" give default/Orders.runtime.
     */
    private final Path repositoryDirectory;
    private final ConfigurationFileDefinition<T> starterDefinition;

    /**
     * Constructor.
     * 
     * @param jaxbContext               the JAXB context for marshalling
     * @param starterDefinition a configuration file definition
     */
    public RuntimeConfigurationIO(final JAXBContext jaxbContext, 
            final ConfigurationFileDefinition<T> starterDefinition) {
        // By default runtime files go below the deployments directory.
        this(jaxbContext, new X4Directories().getDeploymentsDirectory(), starterDefinition);
    }

    /**
     * Alternative constructor with an explicit working directory.
     * 
     * @param jaxbContext               the JAXB context for marshalling
     * @param workingDirectory          the working directory
     * @param starterDefinition a configuration file definition
     */
    public RuntimeConfigurationIO(final JAXBContext jaxbContext, 
            final Path workingDirectory,
            final ConfigurationFileDefinition<T> starterDefinition) {
        this.jaxbContext = jaxbContext;
        this.repositoryDirectory = workingDirectory;
        this.starterDefinition = starterDefinition;
    }

    /**
     * Deletes a runtime file.
     * 
     * @param repositoryName the repository name
     * @param projectName the project name
     */
    public void delete(final String repositoryName, final String projectName) {
        final Path runtimeConfigurationFile = this.repositoryDirectory.resolve(repositoryName)
                .resolve(projectName + RUNTIME_FILE_SUFFIX);

        try {
            // A missing file is not an error. An I/O failure is only logged, so the caller cannot
            // tell that the file is still there.
            Files.deleteIfExists(runtimeConfigurationFile);
        } catch (IOException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    private void writeFromOutputStream(
            final String repositoryName, final String projectName, 
            final ByteArrayOutputStream outputStream) throws IOException, ZipException, ConfigurationModificationException {
        final Path runtimeDirectory = this.repositoryDirectory.resolve(repositoryName);
        File runtimeConfigurationFile = runtimeDirectory
                .resolve(projectName + RUNTIME_FILE_SUFFIX).toFile();

        // The parent directories must exist before zip4j can write the archive at this path.
        if(! runtimeConfigurationFile.exists()) {
            Files.createDirectories(
                    runtimeConfigurationFile.getParentFile().toPath());
        }
        // The entry name is a dot plus the configuration file ending, e.g. ending "cfg" gives
        // ".cfg". read and isPresent build the same name and must stay in step with this.
        final String fileNameInZip = "." + this.starterDefinition.getConfigurationFileEnding();

        final ZipFile zipFile = new ZipFile(runtimeConfigurationFile);
        // An existing entry is removed first, so the archive holds exactly one entry with this
        // name after the add below.
        if(zipFile.isValidZipFile() && zipFile.getFileHeader(fileNameInZip) != null){
            try {
                zipFile.removeFile(fileNameInZip);
            } catch (ZipException e) {
                // Try to remove temp file of previously failed zip operation
                this.removeTempFile(runtimeDirectory.toFile(), projectName);
                throw new ConfigurationModificationException((new StringBuilder())
                        .append("old runtime file of the project '")
                        .append(projectName)
                        .append("' in repository '")
                        .append(repositoryName)
                        .append("' could not be deleted. Please check if the file '")
                        .append(runtimeConfigurationFile.toString())
                        .append("' is in use").toString(), e);
            }
        }

        final ZipParameters parameters = new ZipParameters();
        // The entry content comes from a stream rather than a file on disk, which is why the entry
        // name is set explicitly below.
        parameters.setSourceExternalStream(true);
        parameters.setEncryptFiles(true);
        parameters.setPassword(PASSSWORD.toCharArray());
        // read sets this same encryption method and password on the entry header before opening
        // it.
        parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        parameters.setFileNameInZip(fileNameInZip);

        zipFile.addStream(new ByteArrayInputStream(outputStream.toByteArray()), parameters);
    }

    private void removeTempFile(final File folder, final String projectName) {
        if (folder.isDirectory()) {
            // This matches names such as "Orders.runtime12345" for project "Orders". At least one
            // trailing digit is required, so the runtime file itself is never matched.
            final Pattern p = Pattern.compile(Pattern.quote(projectName + RUNTIME_FILE_SUFFIX) + "\\d+");

            final File[] tempFiles = this.checkForTempFiles(folder, p);

            if (tempFiles.length > 0) {
                for (File file : tempFiles) {
                    try {
                        Files.delete(file.toPath());
                    } catch (IOException e) {
                        LOGGER.error(e.getMessage(), e);
                    }
                }
            }
        }
    }

    private File[] checkForTempFiles(final File root, final Pattern p) {
        return root.listFiles(pathname -> p.matcher(pathname.getName()).matches());
    }

    /**
     * Writes configuration to a runtime file.
     *  
     * @param repositoryName the repository name
     * @param projectName the project name
     * @param configuration the configuration object
     */
    public void write(final String repositoryName, final String projectName,
            final T configuration) throws JAXBException, IOException, ZipException, ConfigurationModificationException {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The configuration is marshalled fully into memory before the archive is touched. A
        // marshalling failure therefore leaves the existing runtime file unchanged.
        this.jaxbContext.createMarshaller().marshal(configuration, stream);
        
        this.writeFromOutputStream(repositoryName, projectName, stream);
    }

    /**
     * Reads a configuration from runtime file.
     *  
     * @param repositoryName the repository name
     * @param projectName the project name
     * 
     * @return the configuration object
     */
    public T read(final String repositoryName, final String projectName)
            throws JAXBException, IOException, ZipException {
        final File runtimeConfigurationFile = this.repositoryDirectory.resolve(repositoryName)
                .resolve(projectName + RUNTIME_FILE_SUFFIX).toFile();

        final ZipFile zipFile = new ZipFile(runtimeConfigurationFile);
        // The entry must exist. Callers check isPresent first, as findConfiguration does through
        // hasRuntimeConfiguration.
        final FileHeader fileHeader = zipFile.getFileHeader("." + this.starterDefinition.getConfigurationFileEnding());
        // The password and method must be set on the header before the input stream is opened, or
        // the encrypted entry cannot be decrypted.
        fileHeader.setPassword(PASSSWORD.toCharArray());
        fileHeader.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);

        try (ZipInputStream inputStream = zipFile.getInputStream(fileHeader)) {
            return this.jaxbContext.createUnmarshaller()
                    .unmarshal(new StreamSource(inputStream), this.starterDefinition.getConfigurationBeanClass())
                    .getValue();
        }
    }

    /**
     * Determines if the configuration file is present for the given repository
     * and project.
     *   
     * @param repositoryName the repository name
     * @param projectName the project name
     * 
     * @return whether the configuration is present
     */
    public boolean isPresent(final String repositoryName, final String projectName) throws ZipException {
        final File runtimeConfigurationFile = this.repositoryDirectory.resolve(repositoryName)
                .resolve(projectName + RUNTIME_FILE_SUFFIX).toFile();

        final ZipFile zipFile = new ZipFile(runtimeConfigurationFile);
        try {
            // A missing or non-zip runtime file makes this lookup throw ZipException, which is
            // reported as not present.
            return zipFile.getFileHeader("." + this.starterDefinition.getConfigurationFileEnding()) != null;
        } catch (ZipException e) {
            // ignore exceptions indicating that the file does not exist
            return false;
        }
    }
}
