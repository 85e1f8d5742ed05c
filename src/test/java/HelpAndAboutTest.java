/*
 * Each test registers a handler with SequenceTransferTest.whenShown before it opens a window, so
 * the handler can read the window and press OK while the window is up. The help test keeps the
 * window that was shown and checks that it is gone afterwards. The about test reads
 * app.version.string from the classpath resource and compares it with the first line of the about
 * window's label. The ImageCanvas test covers a relative path and an image set after a failed
 * load.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/** The Help menu's windows, answered with OK as a user would. */
@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class HelpAndAboutTest {
    @Test
    void helpShowsUntilOK() {
        AtomicReference<Window> shown = new AtomicReference<>();
        SequenceTransferTest.whenShown(HelpWindow.class, help -> {
            shown.set(help);
            SequenceTransferTest.press(help, "OK");
        });
        HelpWindow.display();
        assertNotNull(shown.get());
        // Both checks are needed: the handler ran, so the window did appear, and OK then took it
        // off screen.
        assertFalse(shown.get().isShowing());
    }

    @Test
    void aboutShowsTheVersionOfTheApplicationProperties() throws IOException {
        Properties props = new Properties();
        // The leading slash resolves the resource from the classpath root, not from this class's
        // package.
        try (InputStream in = getClass().getResourceAsStream("/properties/application.properties")) {
            props.load(in);
        }
        AtomicReference<String> text = new AtomicReference<>();
        SequenceTransferTest.whenShown(AboutWindow.class, about -> {
            text.set(MainTest.all(about, MultiLineLabel.class).get(0).getText());
            SequenceTransferTest.press(about, "OK");
        });
        AboutWindow.display();
        // Only the first line of the label is compared, so whatever the label holds after the
        // version can change freely.
        assertEquals("Version " + props.getProperty("app.version.string"), text.get().split("\n")[0]);
    }

    @Test
    void imageCanvasLoadsARelativeFileNameAndAnImageSetAfterOneThatFailed() throws IOException {
        // The path is relative to the working folder; a positive width means the image loaded and
        // sized the canvas.
        assertTrue(new ImageCanvas("src/main/resources/images/eloader.gif").getSize().width > 0);
        File bad = File.createTempFile("bad", ".gif");
        bad.deleteOnExit();
        // The file holds only a GIF signature, so it cannot decode; the canvas must still accept a
        // good image set afterwards.
        Files.write(bad.toPath(), "GIF89a".getBytes());
        ImageCanvas canvas = new ImageCanvas(bad.getPath());
        canvas.setImage(ClassLoader.getSystemResource("images/eloader.gif"));
        assertTrue(canvas.getSize().width > 0);
    }
}
