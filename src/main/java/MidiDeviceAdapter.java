/**
 * Listener whose system command callback ignores every string it receives.
 */
class MidiDeviceAdapter implements MidiDeviceListener {
    public void systemCommandReceived(String str) {}
}
