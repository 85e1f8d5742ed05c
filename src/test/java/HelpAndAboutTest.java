import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Window;
import java.io.IOException;
import java.io.InputStream;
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
        assertFalse(shown.get().isShowing());
    }

    @Test
    void aboutShowsTheVersionOfTheApplicationProperties() throws IOException {
        Properties props = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/properties/application.properties")) {
            props.load(in);
        }
        AtomicReference<String> text = new AtomicReference<>();
        SequenceTransferTest.whenShown(AboutWindow.class, about -> {
            text.set(MainTest.all(about, MultiLineLabel.class).get(0).getText());
            SequenceTransferTest.press(about, "OK");
        });
        AboutWindow.display();
        assertEquals("Version " + props.getProperty("app.version.string"), text.get().split("\n")[0]);
    }
}
