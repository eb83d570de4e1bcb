/*
 * Runs the `DatabaseConfigUtil` class in a separate JVM on the test classpath. Its working
 * directory is a temporary folder that holds a copy of the `UserInfos` source under `java` and an
 * empty `res/raw`. After the run exits with status 0, the test reads the generated
 * `ormlite_config.txt`. It then checks for the table entry, the id field and the three data
 * fields.
 */
package com.brarilio.doctor.tools;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** DatabaseConfigUtil, run as its README command runs it, on a copy of the sources. */
public class DatabaseConfigUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesTheUserInfosTableConfig() throws Exception {
        Path main = folder.getRoot().toPath();
        Path source = Paths.get("src/main/java/com/brarilio/doctor/message/database/UserInfos.java");
        // Keeps the package path under `java`. The relative source path assumes the test runs from
        // the module root.
        Path copy = main.resolve("java").resolve(Paths.get("src/main/java").relativize(source));
        Files.createDirectories(copy.getParent());
        Files.copy(source, copy);
        // The output directory has to exist before the run.
        Files.createDirectories(main.resolve("res/raw"));

        Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), "DatabaseConfigUtil")
                .directory(main.toFile()).redirectErrorStream(true).start();
        // Draining the merged output before `waitFor` keeps a full pipe from blocking the child
        // process.
        process.getInputStream().readAllBytes();
        assertEquals(0, process.waitFor());

        String config = new String(Files.readAllBytes(main.resolve("res/raw/ormlite_config.txt")), StandardCharsets.UTF_8);
        // Matching whole lines with their newlines pins each key to its exact value.
        assertTrue(config.contains("dataClass=com.brarilio.doctor.message.database.UserInfos\ntableName=user_infos\n"));
        assertTrue(config.contains("fieldName=id\nid=true\n"));
        for (String field : new String[]{"userid", "username", "portrait"}) {
            assertTrue(field, config.contains("fieldName=" + field + "\n"));
        }
    }
}
