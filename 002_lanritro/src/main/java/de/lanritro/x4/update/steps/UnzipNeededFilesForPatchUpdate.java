/*
 * Applies a patch update to an install folder from a zip file. The patch description is
 * AES-decrypted from the given bytes into a sorted set of wildcard path patterns. Every file or
 * folder in the install folder whose relative path matches a pattern is deleted, then each zip
 * entry matching a pattern is written into the install folder. Patterns are decrypted first and
 * the zip stream is opened before anything is deleted, so a description that fails decryption or a
 * zip that cannot be opened leaves the folder untouched. I/O failures print a message and end the
 * process with status 1.
 */
package de.lanritro.x4.update.steps;

import com.google.common.io.ByteStreams;
import com.yevdo.jwildcard.JWildcard;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class UnzipNeededFilesForPatchUpdate implements Step{

    /**
     * AES key built from the UTF-8 bytes of a fixed string; the patch description bytes must have
     * been encrypted with this same key.
     */
    private final static SecretKey PASSWORD = new SecretKeySpec("REPLACE_WITH_KEY".getBytes(StandardCharsets.UTF_8), "AES");

    private final File installFolder;
    private final File zipFile;
    /**
     * Encrypted patch description; once decrypted it holds one wildcard pattern per line, relative
     * to the install folder and using '/' separators.
     */
    private final byte[] checksumBytes;
    
    public UnzipNeededFilesForPatchUpdate(File installFolder, File zipFile, byte[] checksumBytes) {
        this.installFolder = installFolder;
        this.zipFile = zipFile;
        this.checksumBytes = checksumBytes;
    }
    
    @Override
    public void execute() {
        
        // A missing zip ends the process before any pattern is decrypted or any file removed.
        if (zipFile.exists()) {
            var wildcardPatchPaths = extractWildcardPatchPaths();
            
            try (var fis = new FileInputStream(zipFile); var zis = new ZipInputStream(fis)) {
                // Deletion runs before extraction so matched files from the old installation are
                // gone when the new ones are written.
                deleteFiles(wildcardPatchPaths);
                extractPatchFiles(wildcardPatchPaths, zis);
            } catch (IOException e) {
                System.out.println("Hoppla! Something went wrong:");
                e.printStackTrace();
                System.exit(1);
            }
        } else {
            System.out.println("Invalid X4 Server installation file: " + zipFile.toString());
            System.exit(1);
        }
    }
    
    /**
     * Streams through the zip once, in entry order. Each matching entry is resolved against the
     * normalized absolute install path, and a result outside it, e.g. 'wildfly/../../x', aborts
     * with IOException. Directory entries write nothing, because parent folders are created for
     * each file written.
     */
    private void extractPatchFiles(NavigableSet<String> wildcardPatchPaths, ZipInputStream zis) throws IOException {
        ZipEntry entry;
        while ((entry = zis.getNextEntry()) != null) {
            var fileOrFolderPath = entry.getName();
            
            if (isMatched(fileOrFolderPath, wildcardPatchPaths)) {
                var installPath = installFolder.toPath().toAbsolutePath().normalize();
                var filePathToExtract = installPath.resolve(fileOrFolderPath).normalize();
                if (!filePathToExtract.startsWith(installPath)) {
                    throw new IOException("Invalid entry path in installation file: " + fileOrFolderPath);
                }
                if (!entry.isDirectory()) {
                    Files.createDirectories(filePathToExtract.getParent());
                    try (OutputStream fos = Files.newOutputStream(filePathToExtract)) {
                        ByteStreams.copy(zis, fos);
                    }
                }
            } else {
                // Non-matching entries are read to their end and discarded before the next entry.
                ByteStreams.toByteArray(zis);
            }
            
            zis.closeEntry();
        }
    }

    /**
     * Decrypts with AES/ECB/PKCS5Padding, decodes with the platform default charset, splits on
     * '\n', drops blank lines and collects the patterns into a TreeSet, whose sorted order
     * isMatched relies on. Bytes that fail the padding or block-size checks surface as
     * IllegalArgumentException, which execute does not catch.
     */
    private NavigableSet<String> extractWildcardPatchPaths() throws AssertionError {
        try {
            var cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, PASSWORD);
            
            var patchDescriptionFile = new String(cipher.doFinal(checksumBytes));
            return 
            Arrays.stream(patchDescriptionFile.split("\n"))
                  .filter(line -> !line.isBlank())
                  .map(this::fixBrokenWildflyModuleFolderPath)
                  .collect(TreeSet::new, Set::add, this::parallelStreamsAreNotSupported);
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            throw new IllegalArgumentException("Patch description checksum is invalid.", e);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            // Should not happen
            throw new AssertionError("Cipher configuration has to be valid.", e);
        }
    }
    
    @Deprecated(forRemoval = true)
    private String fixBrokenWildflyModuleFolderPath(String path) {
        return path.startsWith("modules/") ? "wildfly/" + path : path;
    }
    
    /**
     * Visits every path under the install folder in reverse order, so 'a/b/c' comes before 'a/b'
     * and a folder's matched contents go before the folder. IOExceptions are carried out of the
     * lambda as UncheckedIOException and rethrown here as the original IOException.
     */
    private void deleteFiles(NavigableSet<String> wildcardPatchPaths) throws IOException {
        try {
            try (var paths = Files.walk(installFolder.toPath())) {
                paths.sorted(Collections.reverseOrder())
                     .forEach(source -> deleteFileIfMatches(source, wildcardPatchPaths));
            }
        } catch (UncheckedIOException e) {
            throw e.getCause();
        }
    }
    
    private void deleteFileIfMatches(Path filePath, NavigableSet<String> wildcardPatchPaths) {
        // A '/'-separated path relative to the install folder compares with the patterns on any
        // platform. The install folder itself becomes an empty string, which no non-blank pattern
        // sorts at or below, so it is never deleted.
        var fileToDelete = installFolder.toPath().relativize(filePath).toString().replace("\\", "/");
        
        if (isMatched(fileToDelete, wildcardPatchPaths)) {
            try {
                // A matched folder that still holds unmatched files makes this throw
                // DirectoryNotEmptyException, which aborts the update.
                Files.deleteIfExists(filePath);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }
    
    /**
     * Patterns are taken to sort at or below the paths they match, as a literal prefix followed by
     * a wildcard does, so every pattern sorting at or below the path is checked.
     */
    private static boolean isMatched(String path, NavigableSet<String> wildcardPatchPaths) {
        return wildcardPatchPaths.headSet(path, true).stream().anyMatch(pattern -> JWildcard.matches(pattern, path));
    }
    
    /**
     * Combiner for collect; the stream in extractWildcardPatchPaths is sequential, and only a
     * parallel stream would call it.
     */
    private <T> void parallelStreamsAreNotSupported(T left, T right) {
        throw new UnsupportedOperationException("Parallel streams are not supported");
    }

}
