import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MidiSystemTest {
    @BeforeEach
    void init() {
        // Initialization must report kNoErr, or every test in the class fails here.
        assertEquals(MidiError.kNoErr, MidiSystem.init());
    }

    @AfterEach
    void exit() {
        // Runs after each test, failed or not, because the ports are static state shared across
        // tests.
        MidiSystem.exit();
    }

    @Test
    void opensTheModulesPortsAndHearsItsIdentity() throws Exception {
        try (StandInProcess standIn = new StandInProcess("-port", StandInProcess.devicePort(0))) {
            MidiSystem.openInputPort(0);
            MidiSystem.openOutputPort(0);
            assertEquals("Module", MidiSystem.getTargetName());

            // The pinger reads replies through the interpreter and sends through MidiOut; ping
            // returns the replies it collected.
            MidiDevInqResponseList replies =
                new MidiDevicePinger(MidiSystem.getMidiInterpreter(), MidiSystem.getMidiOut()).ping();
            // Exactly one device answers, and its reply identifies an E-mu module.
            assertEquals(1, replies.elementCount());
            assertTrue(replies.getResponse(0).isEmu());
        }
    }

    @Test
    void aPingForOneDeviceIDCarriesThatID() throws Exception {
        try (StandInProcess standIn = new StandInProcess("-port", StandInProcess.devicePort(0))) {
            MidiSystem.openInputPort(0);
            MidiSystem.openOutputPort(0);
            MidiDevicePinger pinger = new MidiDevicePinger(MidiSystem.getMidiInterpreter(), MidiSystem.getMidiOut());
            // The device ID set here becomes the third byte of the identity request: F0 7E 03 06
            // 01 F7 for ID 3.
            pinger.setDeviceID(3);
            pinger.ping();
            assertNotNull(standIn.waitForLine("<- F0 7E 03 06 01 F7", 2000));
        }
    }

    @Test
    void anotherMidiInLeavesReadsOnThePortWorking() throws Exception {
        try (StandInProcess standIn = new StandInProcess("-port", StandInProcess.devicePort(0))) {
            MidiSystem.openInputPort(0);
            MidiSystem.openOutputPort(0);
            // A second MidiIn is built only once the interpreter thread is blocked in its read.
            Thread.sleep(200); // the interpreter waits in its read
            MidiIn second = new MidiIn();
            try {
                // The ping still gets its single reply through the first input. The second
                // MidiIn's Read returns 0 bytes within its 50 timeout.
                assertEquals(1, new MidiDevicePinger(MidiSystem.getMidiInterpreter(), MidiSystem.getMidiOut()).ping().elementCount());
                assertEquals(0, second.Read(new byte[8], 50));
            } finally {
                second.Destruct();
                // notifyAll is legal only while holding the monitor of the MidiIn it is called on;
                // without it an IllegalMonitorStateException is thrown.
                synchronized (MidiSystem.getMidiIn()) {
                    MidiSystem.getMidiIn().notifyAll(); // frees a reader left waiting, so that exit can stop it
                }
            }
        }
    }

    @Test
    void unreachableDeviceThrows() {
        // device 1 is the update stand-in, not running here
        assertThrows(MidiException.class, () -> MidiSystem.openOutputPort(1));
        // After the failed open, no target is selected.
        assertEquals("none selected", MidiSystem.getTargetName());
    }
}
