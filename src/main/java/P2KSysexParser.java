/*
 * Decodes one Pro 2000 system-exclusive packet per call and reports what it finds through a
 * P2KSysexParserCallback. parse checks the start, manufacturer, product and device bytes in turn
 * and drops any packet that fails without making a callback. It then calls handleSysexStart and
 * dispatches on the command byte and, for edit messages, on the sub-command. Each sub-command
 * method reads the rest of the packet and hands a decoded object or raw bytes to the matching
 * callback. The reader and byte buffer are fields reused across calls, so one instance handles one
 * packet at a time.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Parses sysex dumps from a Pro 2000
*/
class P2KSysexParser implements P2KConstants {
  private P2KSysexParserCallback callback;
  private int deviceID;
  /**
   * Replaced on every parse call, and every private parse method reads from it, so those methods
   * work only inside a parse.
   */
  private MidiReader reader;
  private int packetCount;
  /**
   * Shared by the preset header and preset data paths. It is reset before each fill, and
   * toByteArray hands the callback its own copy, so a later packet never changes an array already
   * delivered.
   */
  private ByteArrayOutputStream bos = new ByteArrayOutputStream(4096);

  private int inPresetNum;
  private int inPresetLength;

  public P2KSysexParser(int deviceID, P2KSysexParserCallback callback) {
    this.deviceID = deviceID;
    this.callback = callback;
  }

  /**
   * Takes effect on the next parse; the value 127 makes the device check accept every incoming ID.
   */
  public void setDeviceID(int deviceID) {
    this.deviceID = deviceID;
  }

  public void parse(byte[] data, int packetLength) throws IOException {
    // Only the first packetLength bytes of data are parsed; anything after them is ignored.
    parse(new ByteArrayInputStream(data, 0, packetLength));
  }

  public void parse(ByteArrayInputStream bis) throws IOException {
    reader = new MidiReader(bis);
    int byte0 = reader.readUnsignedByte();
    // A bad start byte is logged to stderr. The manufacturer and product mismatches below return
    // with no log at all.
    if (byte0 != MidiSysexDefs.kSysexStart) {
      System.err.println("P2KSysexParser passed block not starting with F0: " + byte0);
      return;
    }

    if (reader.readUnsignedByte() != MFG_ID) {
      return;
    }

    if (reader.readUnsignedByte() != PRODUCT_ID) {
      return;
    }

    // desktop ID. "deviceID" is the desktop ID.
    int deviceIDIn = reader.readUnsignedByte();
    // For example, with deviceID 3 an incoming ID of 5 is dropped, while with deviceID 127 any
    // incoming ID passes.
    if (deviceIDIn != deviceID && deviceID != 127) return;

    // at this point the P2K sysex buffer can be considered valid

    callback.handleSysexStart(deviceIDIn);

    // Only edit messages are decoded. Any other command is printed, and the rest of the packet is
    // left unread.
    int command = reader.readUnsignedByte();

    switch (command) {
      case EDIT_MESSAGE:
        parseEditCommand();
        break;
      default:
        System.out.println("unhandled p2k sysex command received: " + command);
        break;
    }
  }

  void parseEditCommand() throws IOException {
    // Each handler consumes the remainder of the packet from reader. An unknown sub-command is
    // printed, and its bytes are never read.
    int subCommand = reader.readUnsignedByte();
    switch (subCommand) {
      case PARM_DATA:
        parseParmValue();
        break;
      case DUMP_PRESET_DATA:
        parsePresetDump();
        break;
      case HARDWARE_CONFIG_DATA:
        parseHardwareConfig();
        break;
      case DUMP_MULTIMODE_DATA:
        parseMultimodeMap();
        break;
      case DUMP_MULTISETUP_DATA:
        parseMultiSetup();
        break;
      case GENERIC_NAME_DATA:
        parseGenericName();
        break;
      case HANDSHAKE_EOF:
        parseEOF();
        break;
      default:
        System.out.println("unhandled p2k sysex edit sub-command received: " + subCommand);
        break;
    }
  }

  private void parseParmValue() throws IOException {
    // The count is halved because each loop pass reads two words, an ID and a value. A count of 6
    // yields 3 pairs, and an odd count drops its remainder, so 5 yields 2.
    int numParms = reader.readUnsignedByte();
    numParms /= 2;
    for (int i = 0; i < numParms; i++) {
      int parmID = reader.readUnsignedShort();
      short parmValue = reader.readShort();
      callback.handleParmValue(parmID, parmValue);
    }
  }

  private void parsePresetDump() throws IOException {
    int subCommand = reader.readUnsignedByte();
    // An unrecognised dump sub-command falls through this switch with no log and no callback.
    switch (subCommand) {
      case DUMP_PRESET_HEADER_CLOSEDLOOP:
        parsePresetHeader(true);
        break;
      case DUMP_PRESET_DATA_CLOSEDLOOP:
        parsePresetData(true);
        break;
      case DUMP_PRESET_HEADER_OPENLOOP:
        parsePresetHeader(false);
        break;
      case DUMP_PRESET_DATA_OPENLOOP:
        parsePresetData(false);
        break;
    }
  }

  private void parsePresetHeader(boolean closedLoop) throws IOException {
    System.out.println("preset header received. closedLoop: " + closedLoop);

    // Reset first so bytes left over from an earlier packet never prefix this one.
    bos.reset();
    // Collects every byte after the sub-command up to, but not including, the end-of-sysex byte.
    // closedLoop records which of the two header sub-commands arrived.
    while (true) {
      int b = reader.readUnsignedByte();
      if (b == -1) {
        throw new IOException("unexpected EOF while reading preset header.");
      } else if (b == MidiSysexDefs.kEndSysex) {
        int numExtraBytes;
        // available counts what is still unread after the end byte. Such bytes are only reported,
        // never parsed.
        if ((numExtraBytes = reader.available()) > 0) {
          System.err.println("extra data at end of preset data packet. length: " + numExtraBytes);
        }
        callback.handlePresetHeader(closedLoop, bos.toByteArray());
        return;
      } else {
        bos.write(b);
      }
    }
  }

  private void parsePresetData(boolean closedLoop) throws IOException {
    // Same scan as parsePresetHeader, but the collected bytes go to handlePresetData instead.
    bos.reset();
    while (true) {
      int b = reader.readUnsignedByte();
      if (b == -1) {
        throw new IOException("unexpected EOF while reading preset header.");
      } else if (b == MidiSysexDefs.kEndSysex) {
        int numExtraBytes;
        if ((numExtraBytes = reader.available()) > 0) {
          System.err.println("extra data at end of preset data packet. length: " + numExtraBytes);
        }
        callback.handlePresetData(closedLoop, bos.toByteArray());
        return;
      } else {
        bos.write(b);
      }
    }
  }

  public void parseEOF() {
    // Reads nothing further, so any bytes left in the packet are ignored.
    System.out.println("eof received");
    callback.handleEOF();
  }

  /**
   * Layout after the type byte: a signed item word, an unsigned romID word, then the name. A
   * short message is only logged; parsing still goes ahead.
   */
  private void parseGenericName() throws IOException {
    // Counted before the type byte is read, so the total includes the five bytes of type, item and
    // romID as well as the name.
    int numBytes = reader.available();
    if (numBytes < 21) {
      System.out.println("name response is short: " + numBytes);
    }

    int nameType = reader.readUnsignedByte();
    int item = reader.readShort();
    int romID = reader.readUnsignedShort();
    String name = reader.readString();
    // Every handler below receives the trimmed name, not the raw one.
    name = StringUtils.trimEnd(name);
    // Each handler takes romID before item, the reverse of the order they arrive in.
    switch (nameType) {
      case NAME_PRESET:
        callback.handlePresetName(romID, item, name);
        break;
      case NAME_INSTRUMENT:
        callback.handleInstrumentName(romID, item, name);
        break;
      case NAME_ARP:
        callback.handleArpName(romID, item, name);
        break;
      case NAME_SETUP:
        callback.handleSetupName(romID, item, name);
        break;
      case NAME_DEMO:
        callback.handleDemoName(romID, item, name);
        break;
      case NAME_RIFF:
        callback.handleRiffName(romID, item, name);
        break;
      case NAME_PATTERN:
        callback.handlePatternName(romID, item, name);
        break;
      case NAME_SONG:
        callback.handleSongName(romID, item, name);
        break;
      default:
        // An unknown type is logged to stderr and no handler is called.
        System.err.println("unsupported type in generic name dump: " + nameType);
        break;
    }
  }

  private void parseHardwareConfig() throws IOException {
    P2KHardwareConfig config = new P2KHardwareConfig();
    // headerLen counts the header bytes after itself. The user-preset word takes two of them and
    // the rest are skipped, so a headerLen of 6 reads the word and skips 4.
    int headerLen = reader.readUnsignedByte();
    config.numUserPresets = reader.readUnsignedShort();
    reader.skip(headerLen - 2);

    config.numSIMMs = reader.readUnsignedByte();
    // Each SIMM record is moduleLen bytes long. Three words (6 bytes) are read and the remainder
    // is skipped, so a moduleLen of 10 skips 4 bytes per SIMM.
    int moduleLen = reader.readUnsignedByte(); // simm packet len

    // All three arrays are sized from numSIMMs. With zero SIMMs they are empty and the loop never
    // runs.
    config.simmID = new int[config.numSIMMs];
    config.simmPresets = new int[config.numSIMMs];
    config.simmInstruments = new int[config.numSIMMs];

    for (int i = 0; i < config.numSIMMs; i++) {
      config.simmID[i] = reader.readUnsignedShort();
      config.simmPresets[i] = reader.readUnsignedShort();
      config.simmInstruments[i] = reader.readUnsignedShort();
      reader.skip(moduleLen - 6);
    }

    callback.handleHardwareConfig(config);
  }

  private void parseMultimodeMap() throws IOException {
    P2KMultimodeMap mmMap = new P2KMultimodeMap();
    int numChannels = reader.readUnsignedShort();
    // channelInfo is indexed up to numChannels - 1 below, so it is sized here before any channel
    // is read.
    mmMap.setNumChannels(numChannels);

    int numMasterGeneralParms = reader.readUnsignedShort();

    mmMap.basicChannel = reader.readUnsignedShort();
    mmMap.fxControlChannel = reader.readUnsignedShort();
    mmMap.tempoControlChannel = reader.readUnsignedShort();

    // The count includes the three channel words just read, and only the excess is skipped at two
    // bytes per parm. A count of 5 skips 4 bytes, while any count of 3 or less skips nothing.
    int skipit = numMasterGeneralParms - 3;
    if (skipit > 0) {
      reader.skip(skipit * 2); // master midi general parms
      System.out.println("skipping " + skipit + " multimodemap general parms");
    }

    int numChannelParms = reader.readUnsignedShort();

    for (int i = 0; i < numChannels; i++) {
      mmMap.channelInfo[i].preset = reader.readUnsignedShort();
      mmMap.channelInfo[i].volume = reader.readUnsignedShort();
      mmMap.channelInfo[i].pan = reader.readShort();
      mmMap.channelInfo[i].mix = reader.readShort();
      mmMap.channelInfo[i].arp = reader.readUnsignedShort();
      mmMap.channelInfo[i].channelEnable = reader.readUnsignedShort();
      mmMap.channelInfo[i].bankMap = reader.readUnsignedShort();
      mmMap.channelInfo[i].prgChgEnable = reader.readUnsignedShort();
      mmMap.channelInfo[i].romID = reader.readUnsignedShort();

      // Each channel record holds numChannelParms words. Nine are read, and a count of 12 skips
      // the other 3 words, which is 6 bytes per channel.
      skipit = numChannelParms - 9;
      if (skipit > 0) {
        reader.skip(skipit * 2);
        System.out.println("skipping " + skipit + " multimodemap channel parms");
      }
    }

    callback.handleMultimodeMap(mmMap);
  }

  /**
   * Seven section counts come first. The sections then follow in a fixed order: general, master
   * MIDI, master effects, arpeggiator, mode general, and one record per mode channel. Each section
   * reads a fixed number of words, then skips its count minus that number, at two bytes per word.
   */
  private void parseMultiSetup() throws IOException {
    int skipit;

    System.out.println("parsing multiSetup.");
    P2KMultiSetup setup = new P2KMultiSetup();
    int numGeneralParms = reader.readUnsignedShort();
    int numMasterMidiParms = reader.readUnsignedShort();
    int numMasterEffectsParms = reader.readUnsignedShort();
    int numArpParms = reader.readUnsignedShort();
    int numModeGeneralParms = reader.readUnsignedShort();
    int numModeChannels = reader.readUnsignedShort();
    int numModeChannelParms = reader.readUnsignedShort();

    setup.name = reader.readString(16);
    setup.name = StringUtils.trimEnd(setup.name);
    setup.clockTempo = reader.readShort();
    setup.fxMode = reader.readShort();
    setup.transpose = reader.readShort();
    setup.tune = reader.readShort();
    setup.bendRange = reader.readShort();
    setup.velocityCurve = reader.readShort();
    setup.outputFormat = reader.readShort();
    setup.quickEdit = reader.readShort();
    setup.deepEdit = reader.readShort();
    setup.editAllLayers = reader.readShort();
    setup.demoMode = reader.readShort();
    setup.beatsMode = reader.readShort();
    setup.beatsChannel = reader.readShort();
    setup.beatsTriggerChannel = reader.readShort();
    setup.beatsTriggerOffset = reader.readShort();
    setup.beatsIgnoreTempo = reader.readShort();
    setup.beatsIgnoreControllers = reader.readShort();
    setup.riffRomID = reader.readShort();
    setup.riffIndex = reader.readShort();
    setup.multiSelect = reader.readShort();

    // The name is not among the 20 general words counted here. A count of 22 skips 2 words, which
    // is 4 bytes.
    skipit = numGeneralParms - 20;
    if (skipit != 0) {
      reader.skip(skipit * 2);
      System.out.println("skipping " + skipit + " multisetup general parms");
    }

    setup.midiMode = reader.readUnsignedShort();
    setup.modeChangeEnable = reader.readUnsignedShort();
    setup.deviceID = reader.readUnsignedShort();
    setup.controllerA = reader.readUnsignedShort();
    setup.controllerB = reader.readUnsignedShort();
    setup.controllerC = reader.readUnsignedShort();
    setup.controllerD = reader.readUnsignedShort();
    setup.controllerE = reader.readUnsignedShort();
    setup.controllerF = reader.readUnsignedShort();
    setup.controllerG = reader.readUnsignedShort();
    setup.controllerH = reader.readUnsignedShort();
    setup.ftsw1 = reader.readUnsignedShort();
    setup.ftsw2 = reader.readUnsignedShort();
    setup.ftsw3 = reader.readUnsignedShort();
    setup.tempoControllerUp = reader.readUnsignedShort();
    setup.tempoControllerDown = reader.readUnsignedShort();
    setup.knobTransmit = reader.readUnsignedShort();
    setup.packetDelay = reader.readUnsignedShort();
    setup.controllerI = reader.readUnsignedShort();
    setup.controllerJ = reader.readUnsignedShort();
    setup.controllerK = reader.readUnsignedShort();
    setup.controllerL = reader.readUnsignedShort();

    // Twenty-two master MIDI words are read above, so a count of 24 skips 4 bytes.
    skipit = numMasterMidiParms - 22;
    if (skipit != 0) {
      reader.skip(skipit * 2);
      System.out.println("skipping " + skipit + " multisetup master midi parms");
    }

    setup.fxA = reader.readUnsignedShort();
    setup.fxADecay = reader.readUnsignedShort();
    setup.fxAHFDamp = reader.readUnsignedShort();
    setup.fxBintoAAmount = reader.readUnsignedShort();
    setup.fxAMixSub1 = reader.readUnsignedShort();
    setup.fxAMixSub2 = reader.readUnsignedShort();
    setup.fxAMixSub3 = reader.readUnsignedShort();
    setup.fxB = reader.readUnsignedShort();
    setup.fxBFeedback = reader.readUnsignedShort();
    setup.fxBLFORate = reader.readUnsignedShort();
    setup.fxBDelay = reader.readUnsignedShort();
    setup.fxBMixSub1 = reader.readUnsignedShort();
    setup.fxBMixSub2 = reader.readUnsignedShort();
    setup.fxBMixSub3 = reader.readUnsignedShort();
    // The fourth mix values for both effects come after all of B's other words rather than
    // alongside their own effect.
    setup.fxAMixSub4 = reader.readUnsignedShort();
    setup.fxBMixSub4 = reader.readUnsignedShort();

    // Sixteen effect words are read above, so a count of 16 skips nothing.
    skipit = numMasterEffectsParms - 16;
    if (skipit != 0) {
      reader.skip(skipit * 2);
      System.out.println("skipping " + skipit + " multisetup master effects parms");
    }

    setup.arpStatus = reader.readShort();
    setup.arpMode = reader.readShort();
    setup.arpPatternNdx = reader.readShort();
    setup.arpNoteVal = reader.readShort();
    setup.arpVel = reader.readShort();
    setup.arpGate = reader.readShort();
    setup.arpExtCount = reader.readShort();
    setup.arpExtInt = reader.readShort();
    setup.arpSync = reader.readShort();
    setup.arpPreDelay = reader.readShort();
    setup.arpDuration = reader.readShort();
    setup.arpRecycle = reader.readShort();
    setup.arpKeyboardThru = reader.readShort();
    setup.arpLatch = reader.readShort();
    setup.arpKeyRangeLo = reader.readShort();
    setup.arpKeyRangeHi = reader.readShort();
    setup.arpXmitMidi = reader.readShort();
    setup.arpSongStart = reader.readShort();
    setup.arpPatternSpeed = reader.readShort();
    setup.arpPatternRomID = reader.readShort();
    setup.arpPostDelay = reader.readShort();

    // The arpeggiator section reads 21 words before any excess is skipped.
    skipit = numArpParms - 21;
    if (skipit != 0) {
      reader.skip(skipit * 2);
      System.out.println("skipping " + skipit + " multisetup arp parms");
    }

    setup.basicChannel = reader.readUnsignedShort();
    setup.fxControlChannel = reader.readUnsignedShort();
    setup.tempoControlChannel = reader.readUnsignedShort();

    skipit = numModeGeneralParms - 3;
    if (skipit != 0) {
      reader.skip(skipit * 2);
      System.out.println("skipping " + skipit + " multimodemap general parms");
    }

    // Sized just before the loop, because each pass writes into channelInfo[i].
    setup.setNumChannels(numModeChannels);
    for (int i = 0; i < numModeChannels; i++) {
      setup.channelInfo[i].preset = reader.readUnsignedShort();
      setup.channelInfo[i].volume = reader.readUnsignedShort();
      setup.channelInfo[i].pan = reader.readShort();
      setup.channelInfo[i].mix = reader.readShort();
      setup.channelInfo[i].arp = reader.readShort();
      setup.channelInfo[i].channelEnable = reader.readUnsignedShort();
      setup.channelInfo[i].bankMap = reader.readUnsignedShort();
      setup.channelInfo[i].prgChgEnable = reader.readUnsignedShort();
      setup.channelInfo[i].romID = reader.readUnsignedShort();

      // As in parseMultimodeMap, nine words are read per channel, so a count of 11 skips 4 bytes
      // in each record.
      skipit = numModeChannelParms - 9;
      if (skipit != 0) {
        reader.skip(skipit * 2);
        System.out.println("skipping " + skipit + " multimodemap channel parms");
      }
    }

    // The callback receives the setup only after every section has been read.
    callback.handleMultiSetup(setup);
  }
}
