/**
 * Declares no members; MidiDevice implements it without gaining anything from it.
 */
interface MidiDeviceConstants {
}
