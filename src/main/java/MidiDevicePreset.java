import java.io.Serializable;

/**
 * Presets must be Serializable. getSize and getHashCode give a cheap first test of whether two
 * presets may match, before a full comparison.
 */
interface MidiDevicePreset extends Serializable {
    /**
     * Return a string name for the preset
     */
    public String getName();

    /**
     * Get the size (in bytes) of this preset
     * This provides a means of doing a quick first
     * check on compatibility of two presets.
     */
    public int getSize();

    /**
     * Get the total hash code for this preset.
     * This provid a means of doing a quick first
     * check on compatibility of two presets.
     */
    public int getHashCode();
}
