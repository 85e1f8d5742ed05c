/**
 * Callback subclass that overrides nothing, so every parser event is ignored.
 */
class P2KSysexParserCallbackDebug extends P2KSysexParserCallback {
}
