/**
 * Empty class passed to the P2KPresetParser constructor as its callback.
 */
class P2KPresetParserCallback {
}
