/*
 * Checks that UserParameters values persist across instances and that a key removed from the one
 * stored file falls back to its default.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UserParametersTest {
    @TempDir
    Path home;

    @Test
    void keepsValuesAndFallsBackToDefaults() throws IOException {
        String savedHome = System.getProperty("user.home");
        // Redirecting user.home to the temporary folder keeps the settings file there; the finally
        // block restores it for later tests.
        System.setProperty("user.home", home.toString());
        try {
            new UserParameters().setAppearance("metal");
            assertEquals("metal", new UserParameters().getAppearance());

            File[] written = home.toFile().listFiles();
            // Exactly one file may appear, so written[0] is taken as the settings file.
            assertEquals(1, written.length);
            File file = written[0];
            Properties stored = new Properties();
            stored.load(Files.newInputStream(file.toPath()));
            // With start.window deleted from the file, a fresh instance must give the default
            // toolbar while still reading metal.
            stored.remove("start.window");
            stored.store(new FileOutputStream(file), null);
            UserParameters reread = new UserParameters();
            assertEquals("toolbar", reread.getStartWindow());
            assertEquals("metal", reread.getAppearance());
        } finally {
            System.setProperty("user.home", savedHome);
        }
    }
}
