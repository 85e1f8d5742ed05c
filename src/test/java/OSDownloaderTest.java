import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Random;
import java.util.zip.CRC32;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OSDownloaderTest {
    @TempDir
    Path dir;

    @Test
    void imageArrivesWholeAtTheModuleInUpdateMode() throws Exception {
        byte[] payload = new byte[3000];
        // The fixed seed 6 gives the same 3000 payload bytes on every run.
        new Random(6).nextBytes(payload);
        File received = dir.resolve("received.bin").toFile();
        // The image carries the payload's true CRC32, so VALIDATE finds it valid.
        EmuFileHeader header = EmuFileHeader.getHeader(image(payload, crc(payload)), EmuFileHeader.VALIDATE);
        assertTrue(header.isValid());

        assertEquals(MidiError.kNoErr, MidiSystem.init());
        try (StandInProcess standIn = new StandInProcess("-port", StandInProcess.devicePort(1),
                "-dir", dir.toString(), "-update", "OS  :P2K OS", "-image", received.getPath())) {
            MidiSystem.openInputPort(1);
            MidiSystem.openOutputPort(1);
            FileDumpReqMulticaster requests = new FileDumpReqMulticaster();
            FileDumpReqDepository depository = new FileDumpReqDepository();
            requests.addListener(depository);
            // The multicaster hears the interpreter's incoming MIDI and hands requests on to the
            // depository.
            MidiSystem.getMidiInterpreter().addMidiListener(requests);
            // Polls up to 50 times at 100 ms each, about 5 s, for a valid file dump request.
            for (int i = 0; i < 50 && !depository.receivedValidRequest(); i++)
                Thread.sleep(100);
            // The listener is removed before sending, so the dump traffic that follows is not fed
            // to it.
            MidiSystem.getMidiInterpreter().removeMidiListener(requests);
            MidiFileDumpRequest request = depository.getRequest();
            assertNotNull(request);
            // The requested file name must be a prefix of the header's image name.
            assertTrue(header.imageName.startsWith(request.fileName));

            // The sender takes the payload's span from the header's startOffset and imageLength,
            // and addresses the reply to the requester's ID.
            MidiFileDumpSender sender = new MidiFileDumpSender(header.file, header.imageType,
                header.imageName, header.startOffset, header.imageLength,
                MidiSystem.getMidiInterpreter(), MidiSystem.getMidiOut(), 0, request.requesterID);
            ProgressDialog dialog = new ProgressDialog(null, "Making Progress...", false);
            ProgressTracker tracker = new ProgressTracker(dialog, sender);
            sender.start();
            tracker.start();
            // Polls up to 300 times at 100 ms each, about 30 s, while the dialog's result is still
            // HIDDEN.
            for (int i = 0; i < 300 && dialog.getResult() == ProgressDialog.HIDDEN; i++)
                Thread.sleep(100);
            // The tracker and sender are stopped even after success, so no thread outlives the
            // test.
            tracker.stop();
            sender.cancel();
            assertEquals(ProgressDialog.COMPLETED, dialog.getResult());
            assertEquals(3, sender.getStatus());
            assertNotNull(standIn.waitForLine("image received", 5000));
            // The received file equals the payload alone, which shows the 416 header bytes were
            // not sent.
            assertArrayEquals(payload, Files.readAllBytes(received.toPath()));
        } finally {
            MidiSystem.exit();
        }
    }

    @Test
    void headerWithAWrongChecksumIsInvalid() throws IOException {
        byte[] payload = new byte[3000];
        new Random(6).nextBytes(payload);
        // Flipping the CRC's lowest bit leaves everything else intact, so the only failure is
        // INVALID_CHECKSUM.
        EmuFileHeader header = EmuFileHeader.getHeader(image(payload, crc(payload) ^ 1), EmuFileHeader.VALIDATE);
        assertEquals(EmuFileHeader.INVALID_CHECKSUM, header.getValidationCode());
    }

    @Test
    void aClassicImageWithoutTheHeaderPassesValidation() throws IOException {
        File classic = dir.resolve("classic.bin").toFile();
        // A file with no header text at all is taken as a classic image.
        Files.write(classic.toPath(), new byte[3000]);
        assertTrue(EmuFileHeader.getHeader(classic, EmuFileHeader.VALIDATE).isValid());
    }

    @Test
    void generatorSendsNoMoreThanThePayloadLengthItIsGiven() throws IOException {
        byte[] payload = new byte[3000];
        new Random(6).nextBytes(payload);
        // The generator starts at offset 416 with a payload length of 100, though the file holds
        // 3000 payload bytes.
        FileDumpPacketGenerator generator = new FileDumpPacketGenerator(image(payload, crc(payload)), "OS  ",
            "P2K OS", 416, 100, (byte) 0, (byte) 0);
        generator.Header();
        generator.Next();
        // After one packet nothing remains, so the generator stops at the 100 bytes it was given,
        // not at the end of the file.
        assertEquals(0, generator.getBytesRemaining());
        assertEquals(114, generator.CurrentItem().cData[6]); // 14 groups of 7 bytes and one of 2
    }

    @Test
    void depositoryWaitsOutAWakeUpThatBringsNoItemOrFreesNoSlot() throws Exception {
        // Holds one item at a time: a Put waits while the slot is full, and a Get waits while it
        // is empty.
        Depository depository = new Depository();
        Thread producer = new Thread(() -> {
            try {
                depository.Put("first");
                depository.Put("second");
            } catch (InterruptedException e) {
            }
        });
        producer.start();
        Thread.sleep(300); // the second Put waits for the slot
        // A bare notifyAll under the depository's lock must not let the blocked second Put
        // overwrite "first".
        synchronized (depository) {
            depository.notifyAll(); // a wake-up without a Get
        }
        // Gives a wrongly woken Put time to overwrite before the Gets check the order.
        Thread.sleep(300);
        assertEquals("first", depository.Get());
        assertEquals("second", depository.Get());

        // A one-element array lets the lambda hand its result back, since a local variable cannot
        // be assigned from inside it.
        Object[] got = new Object[1];
        Thread consumer = new Thread(() -> {
            try {
                got[0] = depository.Get();
            } catch (InterruptedException e) {
            }
        });
        consumer.start();
        Thread.sleep(300); // the Get waits for an item
        synchronized (depository) {
            // A wake-up with no item must not let the waiting Get return early with nothing.
            depository.notifyAll(); // a wake-up without a Put
        }
        // Gives a wrongly woken Get the chance to finish before "third" is put.
        consumer.join(300);
        depository.Put("third");
        consumer.join(5000);
        // The consumer got "third", so it stayed waiting through the bare wake-up.
        assertEquals("third", got[0]);
    }

    @Test
    void aRequestListenerGivesUpAtOnceOnAZeroWait() {
        FileDumpRequestListener listener = new FileDumpRequestListener();
        listener.goOnline();
        // A zero wait must return null at once; the preemptive 5 s limit turns a hang into a
        // failure.
        assertNull(assertTimeoutPreemptively(Duration.ofSeconds(5), () -> listener.waitNextPacket(0)));
    }

    @Test
    void aRequestListenerLetsGoOfARequestItRejects() throws Exception {
        FileDumpRequestListener listener = new FileDumpRequestListener();
        listener.goOnline();
        listener.setFileType("OS  ");
        // The request asks for file type "SMF " while the listener was set for "OS  ", so it is
        // rejected.
        byte[] request = {(byte) 0xF0, 0x7E, 0x7F, 7, 3, 0, 'S', 'M', 'F', ' ', 'A', (byte) 0xF7};
        MidiSysexPacket packet = new MidiSysexPacket(request, request.length);
        // The listener returns true for the packet yet queues nothing, as the null that follows
        // shows.
        assertTrue(listener.packetReceiveNotify(packet));
        assertNull(listener.getNextPacket());
        assertFalse(packet.isReferenced()); // so the adapter can drop it
    }

    /**
     * The CRC32 value is cast to int; values above Integer.MAX_VALUE go negative, but putInt
     * writes the same four bytes.
     */
    static int crc(byte[] payload) {
        CRC32 crc = new CRC32();
        crc.update(payload);
        return (int) crc.getValue();
    }

    /** An OS image file as EmuFileHeader reads it: a 416-byte big-endian header, then the payload. */
    File image(byte[] payload, int crc) throws IOException {
        // Bytes that are not written stay zero, so the text fields need no terminator.
        ByteBuffer b = ByteBuffer.allocate(416 + payload.length);
        put(b, 0, "Copyright E-mu Systems");
        b.position(32);
        // Four ints from offset 32 to 48: 1, the header length 416, the payload length and the
        // CRC.
        b.putInt(1).putInt(416).putInt(payload.length).putInt(crc);
        put(b, 48, "none");
        put(b, 64, "P2K OS 1.00");
        put(b, 96, "OS  ");
        put(b, 128, "GenericOS");
        b.position(416);
        b.put(payload);
        // Every call writes the same p2k.osi, so a second call in one test replaces the first
        // image.
        File file = dir.resolve("p2k.osi").toFile();
        Files.write(file.toPath(), b.array());
        return file;
    }

    /**
     * Writes text at offset with ISO_8859_1, one byte per character, and leaves the buffer's
     * position just after it.
     */
    static void put(ByteBuffer b, int offset, String text) {
        b.position(offset);
        b.put(text.getBytes(StandardCharsets.ISO_8859_1));
    }
}
