/**
 * Callback taking a system command as text; MidiDevice keeps a list of these.
 */
interface MidiDeviceListener {
    void systemCommandReceived(String str);
}
