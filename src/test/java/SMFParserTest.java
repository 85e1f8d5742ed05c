/*
 * Builds standard MIDI files in memory from int arrays and checks SMFFilter's copy,
 * SMFInfoReader's counts, SMFToEMFTranslator's rescale to 384 PPQN, SMFTimeInfo's arithmetic and
 * the rejection of broken files. The smf and withEnd helpers are also used to build files for
 * SequenceTransferTest.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SMFParserTest {
    /**
     * An end-of-track meta event at delta 0; TRACK0 and TRACK1 leave it out, so withEnd decides
     * whether a track ends properly.
     */
    static final int[] EOT = {0x00, 0xFF, 0x2F, 0x00};
    // sequence number 7, name "Song", tempo, time signature, text "hi", a whole sysex, a marker
    static final int[] TRACK0 = {0x00, 0xFF, 0x00, 0x02, 0x00, 0x07,
        0x00, 0xFF, 0x03, 0x04, 'S', 'o', 'n', 'g', 0x00, 0xFF, 0x51, 0x03, 0x07, 0xA1, 0x20,
        0x00, 0xFF, 0x58, 0x04, 0x04, 0x02, 0x18, 0x08, 0x00, 0xFF, 0x01, 0x02, 'h', 'i',
        0x00, 0xF0, 0x03, 0x7E, 0x7F, 0xF7, 0x83, 0x60, 0xFF, 0x06, 0x01, 'e'};
    // notes under running status (one a note-on of velocity 0), bend, controller, a divided sysex
    static final int[] TRACK1 = {0x00, 0xC0, 0x05, 0x00, 0x90, 0x3C, 0x64, 0x00, 0x40, 0x64,
        0x83, 0x60, 0x3C, 0x00, 0x00, 0x40, 0x00, 0x00, 0xE0, 0x00, 0x40, 0x00, 0xB0, 0x07, 0x64,
        0x00, 0xF0, 0x02, 0x43, 0x12, 0x10, 0xF7, 0x02, 0x34, 0xF7};

    @TempDir
    Path dir;

    /**
     * The header always says format 1 and writes only the low byte of numTracks, which may differ
     * from the tracks passed. Each track length is written as two low bytes, so a track of 65536
     * or more ints would wrap. Each int goes out as its low byte.
     */
    static byte[] smf(int numTracks, int division, int[]... tracks) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 1, 0, (byte) numTracks,
                                   (byte) (division >> 8), (byte) division});
        for (int[] track : tracks) {
            out.writeBytes(new byte[] {'M', 'T', 'r', 'k', 0, 0, (byte) (track.length >> 8), (byte) track.length});
            for (int b : track) out.write(b);
        }
        return out.toByteArray();
    }

    static int[] withEnd(int[] track) {
        // Copies the track with room for EOT and places EOT at the end, leaving the caller's array
        // unchanged.
        int[] t = Arrays.copyOf(track, track.length + EOT.length);
        System.arraycopy(EOT, 0, t, track.length, EOT.length);
        return t;
    }

    static byte[] filter(byte[] in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The callback writes every byte the filter passes through into out.
        new SMFFilter(new ByteArrayInputStream(in), new SMFFilterCallback(out)).process();
        return out.toByteArray();
    }

    static SMFInfo info(byte[] file) throws IOException {
        SMFInfoReader reader = new SMFInfoReader(new ByteArrayInputStream(file));
        reader.parse();
        return reader.getInfo();
    }

    @Test
    void filterCopiesFileByteForByte() throws IOException {
        byte[] file = smf(2, 480, withEnd(TRACK0), withEnd(TRACK1));
        // The filtered file is byte-for-byte the same as the input.
        assertArrayEquals(file, filter(file));
    }

    @Test
    void trackWithoutEndIsClosedAndUndeclaredTracksAreLeftOut() throws IOException {
        // The header declares 1 track but two follow, and TRACK1 lacks EOT. The output keeps only
        // TRACK1, with EOT added and its length grown by 4.
        byte[] file = smf(1, 480, TRACK1, withEnd(TRACK0));
        assertArrayEquals(smf(1, 480, withEnd(TRACK1)), filter(file));
    }

    @Test
    void filterFailsWhenItsOutputFails() {
        // This stream throws on every write, so process must pass the IOException on.
        OutputStream full = new OutputStream() {
            public void write(int b) throws IOException {
                throw new IOException("disk full");
            }
        };
        SMFFilter filter = new SMFFilter(new ByteArrayInputStream(smf(1, 480, withEnd(TRACK1))), new SMFFilterCallback(full));
        assertThrows(IOException.class, filter::process);
    }

    @Test
    void infoReaderCountsEvents() throws IOException {
        SMFInfo info = info(smf(2, 480, withEnd(TRACK0), withEnd(TRACK1)));
        assertEquals(1, info.getFormat());
        assertEquals(2, info.getNumTracks());
        assertEquals(480, info.getPPQ());
        assertEquals("Song", info.getName());
        SMFInfo.TrackInfo t0 = info.getTrackInfo()[0], t1 = info.getTrackInfo()[1];
        // The marker's delta 0x83 0x60 reads 3 × 128 + 96 = 480, which gives track 0 its 480
        // ticks.
        assertEquals(Arrays.asList(1, 1, 1, 1, 1, 480),
                     Arrays.asList(t0.seqNum, t0.tempo, t0.timeSig, t0.text, t0.sysEx, t0.ticks));
        // The four note-ons include the two with velocity 0. The divided sysex counts twice, once
        // for F0 and once for its F7 part. Ticks are 480 plus the 0x10 delta, 496.
        assertEquals(Arrays.asList(1, 4, 1, 1, 2, 496), Arrays.asList(t1.progChange, t1.noteOn,
                     t1.pitchBend, t1.controller, t1.sysEx, t1.ticks));
    }

    @Test
    void translatorRescalesTo384PPQN() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new SMFToEMFTranslator(new ByteArrayInputStream(smf(2, 480, withEnd(TRACK0), withEnd(TRACK1))),
                               out).process();
        SMFInfo info = info(out.toByteArray());
        assertEquals(384, info.getPPQ());
        assertEquals(384, info.getTrackInfo()[0].ticks);
        // 480 + 16 ticks become 384 + 12
        assertEquals(396, info.getTrackInfo()[1].ticks);
        // Rescaling keeps every note event.
        assertEquals(4, info.getTrackInfo()[1].noteOn);
    }

    @Test
    void timeInfoFollowsTempoAndPPQN() {
        SMFTimeInfo time = new SMFTimeInfo();
        time.setDivisions(384);
        assertEquals(384, time.getPPQN());
        time.setTempo(250000);
        // A tempo of 250000 µs per quarter is 250 ms, spread over 384 ticks.
        assertEquals(250.0 / 384, time.getMsPerTick(), 1e-9);
        time.setPPQN(96);
        // Changing the PPQN recomputes ms per tick with the tempo already set.
        assertEquals(250.0 / 96, time.getMsPerTick(), 1e-9);
        assertEquals(96, time.getPPQN());
    }

    @Test
    void notMidiOrCutShortFileIsInvalid() throws IOException {
        File text = dir.resolve("text.mid").toFile();
        Files.write(text.toPath(), "not a midi file".getBytes());
        assertFalse(SMFInfoReader.getSMFInfo(text).isValid());

        byte[] file = smf(2, 480, withEnd(TRACK0), withEnd(TRACK1));
        File cut = dir.resolve("cut.mid").toFile();
        // Dropping the last three bytes cuts the final end-of-track event short.
        Files.write(cut.toPath(), Arrays.copyOf(file, file.length - 3));
        assertFalse(SMFInfoReader.getSMFInfo(cut).isValid());
    }
}
