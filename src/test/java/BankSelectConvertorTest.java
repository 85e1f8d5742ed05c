import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.FileDialog;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** The debug menu's Bank Select Convertor, given a file in its file dialog. */
@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class BankSelectConvertorTest {
    @TempDir
    File dir;
    File out;

    @AfterEach
    void removeOutput() {
        out.delete();
    }

    @Test
    void copiesTheEventsAndReportsTheBankSelects() throws Exception {
        // bank select 7 and 1 then program 5 on channel 1, later bank select 7 and program 3 on channel 2
        byte[] smf = SMFParserTest.smf(1, 480, SMFParserTest.withEnd(new int[] {0x00, 0xB0, 0x00, 0x07,
            0x00, 0x20, 0x01, 0x00, 0xC0, 0x05, 0x60, 0xB1, 0x00, 0x07, 0x00, 0xC1, 0x03}));
        File file = new File(dir, "Banks.mid");
        Files.write(file.toPath(), smf);
        String printed = convert(file);
        assertArrayEquals(smf, Files.readAllBytes(out.toPath()));
        assertEquals(List.of("found romID7 bank selects. NOT overridden", "found romID7 bank selects. NOT overridden"),
            printed.lines().filter(l -> l.contains("bank selects")).toList());
    }

    @Test
    void aFileThatIsNotMidiGivesItsError() throws Exception {
        File file = new File(dir, "Notes.mid");
        Files.writeString(file.toPath(), "not a MIDI file");
        assertTrue(convert(file).contains("java.io.IOException: not a MIDI file"));
    }

    /** Runs the menu command, choosing file in its dialog; returns what it printed. */
    String convert(File file) {
        out = new File("out." + file.getName()); // where the command writes, in the working folder
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream stdout = System.out, stderr = System.err;
        System.setOut(new PrintStream(printed, true));
        System.setErr(System.out);
        try {
            SequenceTransferTest.whenShown(FileDialog.class, open -> SequenceTransferTest.choose(open, file));
            SMFBankSelectConvertor.pickAndConvert();
        } finally {
            System.setOut(stdout);
            System.setErr(stderr);
        }
        return printed.toString();
    }
}
