/*
 * Runs SQL script files through the anarres C preprocessor so one script can vary by database and
 * by values the user supplies. preprocess defines a macro named after the database type plus the
 * given macros, feeds the file as UTF-8, joins the output tokens into text, then drops leading
 * blank lines. Each call builds and closes its own Preprocessor, so calls share no state.
 */
package de.lanritro.x4.server.migration.sql;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Map;

import org.anarres.cpp.DefaultPreprocessorListener;
import org.anarres.cpp.Feature;
import org.anarres.cpp.FileLexerSource;
import org.anarres.cpp.LexerException;
import org.anarres.cpp.Preprocessor;
import org.anarres.cpp.Token;
import org.anarres.cpp.Warning;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLPreprocessor {
    private static final Logger LOGGER = LoggerFactory.getLogger(SQLPreprocessor.class);

    public byte[] preprocess(File file, DatabaseType databaseType) throws IOException, LexerException, SQLException {
        return preprocess(file, databaseType, Collections.emptyMap());
    }

    public byte[] preprocess(File file, DatabaseType databaseType, Map<String, String> macros)
            throws IOException, LexerException, SQLException {

        try (Preprocessor preprocessor = createPreprocessor()) {

            // Defines, for example, ORACLE or H2 without a value, so scripts can branch with
            // #ifdef on the target database.
            preprocessor.addMacro(databaseType.name().toUpperCase());

            for (Map.Entry<String, String> entry : macros.entrySet()) {
                // A null or blank value defines the bare name, as with CREATE_USER, which only
                // marks a condition. Other entries become object-like macros, such as DB_USER
                // expanding to the entered name.
                if (entry.getValue() == null || entry.getValue().trim().isEmpty()) {
                    preprocessor.addMacro(entry.getKey());
                } else {
                    preprocessor.addMacro(entry.getKey(), entry.getValue());
                }
            }

            preprocessor.addInput(new FileLexerSource(file, StandardCharsets.UTF_8));

            return removeUnnecessaryLineBreaks(createFileContent(preprocessor));
        }
    }

    private Preprocessor createPreprocessor() {
        Preprocessor preprocessor = new Preprocessor();
        preprocessor.addFeature(Feature.DIGRAPHS);
        preprocessor.addFeature(Feature.TRIGRAPHS);
        // These features keep C-style comments in the output instead of stripping them.
        preprocessor.addFeature(Feature.KEEPALLCOMMENTS);
        preprocessor.addFeature(Feature.KEEPCOMMENTS);
        preprocessor.addWarning(Warning.IMPORT);
        preprocessor.setListener(new DefaultPreprocessorListener());
        try {
            // addMacro declares LexerException, which is rethrown unchecked with only its message.
            preprocessor.addMacro("__JCPP__");
        } catch (LexerException e) {
            throw new RuntimeException(e.getMessage());
        }
        return preprocessor;
    }

    private InputStream createFileContent(Preprocessor pp) throws IOException, LexerException {
        StringBuilder content = new StringBuilder();
        Token tok = pp.token();
        // Macro expansions cannot carry line breaks, so __CR__ in the token text is turned into a
        // newline. For example, A;__CR__B; becomes A; and B; on two lines.
        while (tok != null && tok.getType() != Token.EOF) {
            if (!tok.getText().isEmpty()) {
                content.append(tok.getText().replace("__CR__", "\n"));
            }
            try {
                tok = pp.token();
            } catch (NullPointerException e) {
                LOGGER.error(e.getMessage(), e);
                throw e;
            }
        }
        return new ByteArrayInputStream(content.toString().getBytes(StandardCharsets.UTF_8));
    }

    private byte[] removeUnnecessaryLineBreaks(InputStream inputStream) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        StringBuilder cleanContent = new StringBuilder();

        String line;
        while ((line = br.readLine()) != null) {
            // Only blank lines before the first nonblank line are dropped, and later blank lines
            // are kept. Every kept line ends with a newline, so two blank lines, A, a blank line
            // and B give A, a blank line and B.
            if (!line.trim().isEmpty() || cleanContent.length() > 0) {
                cleanContent.append(line).append("\n");
            }
        }
        return cleanContent.toString().getBytes(StandardCharsets.UTF_8);
    }
}
