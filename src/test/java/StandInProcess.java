import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The tests' module stand-in: SoundModuleStandIn run as a child process, started with the given
 * arguments and returned once it prints its "listening" line. Its output lines are kept.
 */
class StandInProcess implements AutoCloseable {
    private final Process process;
    private final List<String> lines = new ArrayList<>();

    StandInProcess(String... args) throws IOException, InterruptedException {
        List<String> command = new ArrayList<>(List.of(
            System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
            "-cp", System.getProperty("java.class.path"), "SoundModuleStandIn"));
        command.addAll(List.of(args));
        process = new ProcessBuilder(command).redirectErrorStream(true).start();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = in.readLine()) != null; ) {
                    synchronized (lines) {
                        lines.add(line);
                        lines.notifyAll();
                    }
                }
            } catch (IOException e) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        if (waitForLine("listening on port", 10000) == null) {
            close();
            throw new IOException("stand-in did not start: " + lines());
        }
    }

    /** The port of device id in EMUMIDI_PORTS, as the library reads it. */
    static String devicePort(int id) {
        String entry = System.getenv("EMUMIDI_PORTS").split(";")[id];
        return entry.substring(entry.lastIndexOf(':') + 1);
    }

    /** Opens the program's MIDI ports on device 0 and a P2KDevice with the given ID on them. */
    static P2KDevice openModule(int devID) throws MidiException {
        if (MidiSystem.init() != MidiError.kNoErr)
            throw new MidiException("MidiSystem.init failed");
        MidiSystem.openInputPort(0);
        MidiSystem.openOutputPort(0);
        P2KDevice p2k = new P2KDevice(MidiSystem.getMidiInterpreter(), MidiSystem.getMidiOut(), devID);
        p2k.open(MidiSystem.getMidiIn().getDeviceID(), MidiSystem.getMidiOut().getDeviceID());
        return p2k;
    }

    static void closeModule(P2KDevice p2k) {
        p2k.close();
        MidiSystem.exit();
    }

    /** Waits up to timeout ms for an output line containing text; returns it, or null. */
    String waitForLine(String text, long timeout) throws InterruptedException {
        long end = System.currentTimeMillis() + timeout;
        synchronized (lines) {
            for (int seen = 0; ; ) {
                for (; seen < lines.size(); seen++)
                    if (lines.get(seen).contains(text))
                        return lines.get(seen);
                long wait = end - System.currentTimeMillis();
                if (wait <= 0)
                    return null;
                lines.wait(wait);
            }
        }
    }

    /** Types a line into the stand-in; a line of hex bytes goes to the program as MIDI. */
    void type(String line) throws IOException {
        process.getOutputStream().write((line + "\n").getBytes());
        process.getOutputStream().flush();
    }

    List<String> lines() {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }

    public void close() throws InterruptedException {
        process.destroy();
        process.waitFor();
    }
}
