import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Sequence Downloader and Bank Browser jobs on the program's MIDI ports, against the module stand-in. */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class SequenceTransferTest {
    /**
     * Static, so one temporary directory serves the whole class.
     */
    @TempDir
    static File dir;
    static StandInProcess standIn;
    static P2KDevice p2k;

    @BeforeAll
    static void open() throws Exception {
        File store = new File(dir, "module");
        store.mkdir();
        // pattern bank 2 slot 45 holds a sequence when the module starts
        Files.write(new File(store, "PAT-301-Bassline.mid").toPath(), smf480());
        standIn = new StandInProcess("-port", StandInProcess.devicePort(0), "-dir", store.getPath());
        p2k = StandInProcess.openModule(0);
    }

    @AfterAll
    static void close() throws Exception {
        StandInProcess.closeModule(p2k);
        standIn.close();
    }

    @Test
    void downloadThenUploadGivesBackTheTranslation() throws Exception {
        File smf = new File(dir, "Groove.mid");
        Files.write(smf.toPath(), smf480());
        DownloadItem item = DownloadItem.makeDownloadItem(smf);
        // Item 10 is the slot that the upload below reads back.
        item.setItem(10);
        // Registered before the blocking call, so its thread is already polling when the alert
        // shows.
        whenShown(Alert.class, alert -> press(alert, "Download"));
        SequenceDownloader.doModalDownload(null, p2k, new DownloadItem[] {item});

        File got = new File(dir, "got.mid");
        whenShown(FileDialog.class, save -> choose(save, got));
        // Asks for item 10, the slot just downloaded to.
        SequenceUploader.doModalUpload(p2k, new UploadItem[] {new UploadItem(0, 0, 10, "Groove")});
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // The expected bytes are the translator's output for the same source, since the download
        // sends the translation rather than the original file.
        new SMFToEMFTranslator(new ByteArrayInputStream(smf480()), sent).process();
        byte[] back = Files.readAllBytes(got.toPath());
        assertArrayEquals(sent.toByteArray(), back);
        // Bytes 12 and 13 of the header hold the division, big-endian, so the file came back at
        // 384 PPQN.
        assertEquals(384, (back[12] & 0xFF) << 8 | back[13] & 0xFF);
    }

    @Test
    void aFileSpoiledAfterItWasAddedEndsTheDownloadAtTheAlert() throws Exception {
        File earlier = new File(dir, "Earlier.mid"), smf = new File(dir, "Later.mid");
        Files.write(earlier.toPath(), smf480());
        Files.write(smf.toPath(), smf480());
        DownloadItem first = DownloadItem.makeDownloadItem(earlier), item = DownloadItem.makeDownloadItem(smf);
        first.setItem(11);
        // Later.mid is spoiled only after its DownloadItem was made, so the problem shows during
        // the download itself.
        Files.writeString(smf.toPath(), "no longer a MIDI file");
        whenShown(Alert.class, confirm -> {
            press(confirm, "Download");
            // Registered only after the confirmation is pressed, so it answers the error alert
            // that follows.
            whenShown(Alert.class, error -> press(error, "OK"));
        });
        String tmp = System.getProperty("java.io.tmpdir");
        // The temporary directory points into dir for the download, so the temp.mid check below
        // looks in the right place; finally restores it.
        System.setProperty("java.io.tmpdir", dir.getPath());
        try {
            // returns once the progress dialog closes
            SequenceDownloader.doModalDownload(null, p2k, new DownloadItem[] {first, item});
        } finally {
            System.setProperty("java.io.tmpdir", tmp);
        }
        // No file for Later.mid reached the module's store.
        assertFalse(Arrays.stream(new File(dir, "module").list()).anyMatch(name -> name.endsWith("-Later.mid")));
        assertFalse(new File(dir, "temp.mid").exists());
    }

    @Test
    void aSenderWhoseFileCannotBeOpenedFailsAndStops() {
        MidiFileDumpSender sender = new MidiFileDumpSender(new File(dir, "gone.mid"), "SMF ", "PAT:0.1:Gone", 0, 0,
            MidiSystem.getMidiInterpreter(), MidiSystem.getMidiOut(), 0, 0);
        sender.start();
        assertEquals(5, sender.getStatus());
        sender.stop(); // as the Sequence Downloader does after a failed transfer
    }

    @Test
    void uploadOfAnEmptySlotFailsAndLeavesNoFile() {
        File got = new File(dir, "empty.mid");
        whenShown(FileDialog.class, save -> choose(save, got));
        whenShown(Alert.class, alert -> press(alert, "OK"));
        // The upload asks for a slot that holds nothing, and the failure alert is answered with
        // OK.
        SequenceUploader.doModalUpload(p2k, new UploadItem[] {new UploadItem(1, 0, 7, "(empty)")});
        assertFalse(got.exists());
    }

    @Test
    void aParserTakesASecondDumpFromPacketZero() throws Exception {
        // The latch counts one data packet from each of the two dumps.
        CountDownLatch packets = new CountDownLatch(2);
        MidiFileDumpParser parser = new MidiFileDumpParser(MidiSystem.getMidiInterpreter(),
            new MidiFileDumpParserCallbackAdapter() {
                public void handleDataPacket(int requesterID, int packetNum, byte[] data, int length) {
                    packets.countDown();
                }
            });
        parser.start();
        for (int i = 0; i < 2; i++) {
            standIn.type("F0 7E 00 07 01 00 53 4D 46 20 01 00 00 00 41 F7"); // a one-byte file "A"
            standIn.type("F0 7E 00 07 02 00 01 00 05 7F F7");
        }
        // Both packets arrive, so the second dump's packet 0 is taken even after the first dump.
        assertTrue(packets.await(5, TimeUnit.SECONDS));
        parser.stop();
    }

    @Test
    void uploadIntoAMissingFolderShowsTheFailure() throws Exception {
        CountDownLatch told = new CountDownLatch(1);
        // The save dialog picks a path inside a folder that does not exist.
        whenShown(FileDialog.class, save -> choose(save, new File(dir, "missing/got.mid")));
        whenShown(Alert.class, alert -> {
            press(alert, "OK");
            told.countDown();
        });
        // Item 301 is the Bassline file seeded into the store.
        SequenceUploader.doModalUpload(p2k, new UploadItem[] {new UploadItem(0, 0, 301, "Bassline")});
        // Waits up to 10 s for the failure alert to be shown and answered.
        assertTrue(told.await(10, TimeUnit.SECONDS));
    }

    @Test
    void namesOfABankLoadThroughNameLoader() throws Exception {
        String[] names = new String[128];
        // Items 256 to 383 make 128 names, one count each.
        CountDownLatch left = new CountDownLatch(128);
        NameLoader loader = new NameLoader(new NameClientAdapter() {
            public void nameLoadItemReceived(int type, int romID, int item, String name) {
                // Item 301 lands at index 45 and item 300 at index 44.
                names[item - 256] = name;
                left.countDown();
            }
        }, p2k, 7, 0, 256, 384);
        // The device ID changes after the loader is built and before it starts.
        p2k.setDevID(3); // as an open browser follows a device ID changed in the MIDI settings
        loader.start();
        assertTrue(left.await(40, TimeUnit.SECONDS));
        loader.stop();
        // Restored so that later tests on the shared device use ID 0.
        p2k.setDevID(0);
        assertEquals("Bassline", names[45]);
        assertEquals("(empty)", names[44]);
    }

    @Test
    void fileNameGivesTheSlotAndANonMidiFileGivesNoItem() throws Exception {
        File named = new File(dir, "P.2.044-Bass.line.mid");
        Files.write(named.toPath(), smf480());
        DownloadItem item = DownloadItem.makeDownloadItem(named);
        // Bank 2, slot 044 maps to item 2 × 128 + 44 = 300, and the name keeps its dots after the
        // dash.
        assertEquals("PAT:0.300:Bass.line", item.getIDString());
        File text = new File(dir, "notes.mid");
        Files.writeString(text.toPath(), "not a MIDI file");
        // A file with a .mid name but no MIDI content gives null.
        assertNull(DownloadItem.makeDownloadItem(text));
    }

    @Test
    void cancelInTheDestinationEditorKeepsTheType() throws Exception {
        File smf = new File(dir, "P.1.005-Keys.mid");
        Files.write(smf.toPath(), smf480());
        DownloadItem item = DownloadItem.makeDownloadItem(smf);
        DownloadEditor editor = new DownloadEditor(null, item, true);
        whenShown(DownloadEditor.class, shown -> {
            Choice type = MainTest.all(shown, Choice.class).get(0);
            type.select("Song");
            // Choice.select fires no ItemEvent, so one is dispatched to make the editor see the
            // change to Song.
            type.dispatchEvent(new ItemEvent(type, ItemEvent.ITEM_STATE_CHANGED, "Song", ItemEvent.SELECTED));
            press(shown, "Cancel");
        });
        editor.show();
        // Cancel undoes the type change: P.1.005 stays PAT at 128 + 5 = 133.
        assertEquals("PAT:0.133:Keys", item.getIDString());
    }

    @Test
    void verticalProgressBarFillsFromItsMinimumOnEachPlatform() {
        ProgressBar bar = new ProgressBar(100, 200, ProgressBar.VERTICAL);
        bar.setValue(150);
        // With a range of 100 to 200, a value of 150 gives progress 50.
        assertEquals(50, bar.getProgress());
        String os = System.getProperty("os.name");
        for (String platform : new String[] {os, "Mac OS X"}) {
            BufferedImage image = new BufferedImage(12, 200, BufferedImage.TYPE_INT_RGB);
            // The same bar is painted under the real os.name and under "Mac OS X"; finally
            // restores the real name.
            System.setProperty("os.name", platform);
            try {
                bar.paint(image.getGraphics());
            } finally {
                System.setProperty("os.name", os);
            }
            // the top half is filled and the bottom half is not
            assertNotEquals(image.getRGB(2, 90), image.getRGB(2, 150), platform);
            assertEquals(image.getRGB(2, 150), image.getRGB(2, 195), platform);
        }
    }

    /** A 480-PPQN file of 40 quarter notes, long enough for three file dump packets. */
    static byte[] smf480() {
        int[] track = new int[40 * 8];
        for (int i = 0; i < 40; i++)
            System.arraycopy(new int[] {0, 0x90, 48 + i, 100, 0x83, 0x60, 48 + i, 0}, 0, track, 8 * i, 8);
        return SMFParserTest.smf(1, 480, SMFParserTest.withEnd(track));
    }

    /** Answers the next window of this type that shows, as a user would, while the test blocks in it. */
    static <W extends Window> void whenShown(Class<W> type, Consumer<W> answer) {
        // Checks all windows every 300 ms and answers only the first showing window of the type,
        // then ends.
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    Thread.sleep(300);
                    for (Window w : Window.getWindows())
                        if (type.isInstance(w) && w.isShowing()) {
                            answer.accept(type.cast(w));
                            return;
                        }
                }
            } catch (InterruptedException e) {
            }
        });
        // A daemon thread, so a window that never shows cannot keep the JVM running.
        t.setDaemon(true);
        t.start();
    }

    static void press(Container c, String label) {
        // Searches depth-first through nested containers and presses every button with the label,
        // not only the first one found.
        for (Component child : c.getComponents())
            if (child instanceof Button && ((Button) child).getLabel().equals(label))
                child.dispatchEvent(new ActionEvent(child, ActionEvent.ACTION_PERFORMED, ((Button) child).getActionCommand()));
            else if (child instanceof Container)
                press((Container) child, label);
    }

    /** Chooses file in the dialog; its directory ends in a separator, as the dialogs' own choices do. */
    static void choose(FileDialog dialog, File file) {
        dialog.setDirectory(file.getParent() + File.separator);
        dialog.setFile(file.getName());
        // Hiding the dialog lets the caller blocked in show go on and read the directory and file
        // set here.
        dialog.setVisible(false);
    }
}
