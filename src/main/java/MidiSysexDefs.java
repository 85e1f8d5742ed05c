/**
 * Definitions and helper functions for standard MIDI sysex and device
 * inquiry response messages.
 */
public class MidiSysexDefs {
    private static final String UNKNOWN_NAME = "???";

    /**
     * Holds only constants and static helpers and is never instantiated.
     */
    private MidiSysexDefs() {
    }

    /**
     * start of system exclusive byte.
     */
    static final int kSysexStart = 0xf0;

    /**
     * end of system exclusive byte.
     */
    static final int kEndSysex = 0xf7;

    // Manufacturer IDs. These are the first bytes that comprise the sysex
    // manufacturer id. See getMfgName(int mfgID), below, for
    // a name lookup method.
    //
    // NOTE: manufacturer IDs can be either 1 or 3 bytes. In this file,
    // most ids are represented by a single byte, although extended or
    // universal exclusive formats provide extra bytes.
    static final int kSequentialMfgID = 0x01;

    static final int kMoogMfgID = 0x04;

    static final int kKurzweilMfgID = 0x07;

    static final int kEnsoniqMfgID = 0x0f;

    static final int kOberheimMfgID = 0x10;

    static final int kAppleMfgID = 0x11;

    static final int kDigidesignMfgID = 0x13;

    static final int kCooperMfgID = 0x15;

    static final int kEmuMfgID = 0x18;

    static final int kKawaiMfgID = 0x40;

    static final int kRolandMfgID = 0x41;

    static final int kFostexMfgID = 0x51;

    static final int kUnivNRTMfgID = 0x7e;

    static final int kUnivRTMfgID = 0x7f;

    /**
     * A three-byte ID packed as 1 << 8 | 0x0B = 0x010B, which cannot collide with the single-byte
     * values.
     */
    static final int kILVMfgID = 1 << 8 | 0x0b;

    /**
     * This value and those below exceed 0x7F, the largest sysex data byte, so a lookup matches
     * only if the caller passes the same packed form.
     */
    static final int kAlesisMfgID = 0x8e;

    static final int kOpcodeMfgID = 0x96;

    static final int kKMXMfgID = 0x99;

    static final int kMOTUMfgID = 0xb3;

    // for the universal stuff, broadcast packets are sent to this id.
    static final byte kAllCallDeviceIDByte = (byte) 0x7f;

    // broadcast device id.
    static final byte kBroadcastID = (byte) 0x7f;

    // universal non real time sysex commands
    static final byte kDeviceInquiryByte = (byte) 0x06;

    static final byte kFileDumpByte = (byte) 0x07;

    // subcommands of universal non real time commands
    static final byte kHandshakeAckByte = (byte) 0x7f;

    static final byte kHandshakeNakByte = (byte) 0x7e;

    static final byte kHandshakeCancelByte = (byte) 0x7d;

    static final byte kHandshakeWaitByte = (byte) 0x7c;

    static final byte kHandshakeEofByte = (byte) 0x7b;

    static final byte kFileDumpHeaderByte = (byte) 0x01;

    static final byte kFileDumpDataPacketByte = (byte) 0x02;

    static final byte kFileDumpRequestByte = (byte) 0x03;

    static final byte kDeviceInquiryIDRequestByte = (byte) 0x01;

    static final byte kDeviceInquiryIDReplyByte = (byte) 0x02;

    /**
     * F0, 7E, device, 06, 02, one ID byte, 2 family, 2 member, 4 version, F7 = 15 bytes.
     */
    static final int kDeviceInquiryIDReplyLength = 15;

    static final int kFileDumpRequestLength = 11;

    /**
     * Matches the six-byte packets built by MidiPacketGenerator.
     */
    static final int kHandshakeLength = 6;

    // some common product ids, packed one byte each as:
    //
    // <family MSB>, <family LSB>, <member MSB>, <member LSB>
    //
    // lookup device by this value for speed and compactness. the
    // getProductName() methods below use this map.

    static final int kDarwinID = 0x0B000B00;

    static final int kAudity2000ID = 0x04040002;

    static final int kProteus2000ID = 0x04040003;

    static final int kB3ID = 0x04040004;

    static final int kXL1ID = 0x04040005;

    static final int kVirtuosoID = 0x04040006;

    static final int kMoPhattID = 0x04040007;

    static final int kB3TurboID = 0x04040008;

    static final int kXL1TurboID = 0x04040009;

    static final int kMoPhattTurboID = 0x0404000A;

    static final int kPlanetEarthID = 0x0404000B;

    static final int kPlanetEarthTurboID = 0x0404000C;

    static final int kXL7ID = 0x0404000D;

    static final int kMP7ID = 0x0404000E;

    static final int kE4ID = 0x04010500;

    static final int ke64ID = 0x04010501;

    static final int kE4KID = 0x04010502;

    static final int kE64FXID = 0x04010503;

    static final int kE4XTID = 0x04010504;

    static final int kE4XID = 0x04010505;

    static final int ke6400ID = 0x04010506;

    static final int kE4UltraTurboID = 0x04010507;

    static final int kE4UltraID = 0x04010508;

    /**
     * Packed the same way as the product IDs above: family MSB, family LSB, member MSB, member
     * LSB.
     */
    static final int kMTPAVID = 0x01001000;

    // Roland XV-5080.
    static final int kXV5080ID = 0x01100101;

    /**
     * Useful map helper.
     * 
     * @param mfgID
     *            an int used to get the String in question.
     * @return the manufacturer's name, or the constant UNKNOWN_NAME if the name
     *         cannot be resolved.
     */
    public static String getMfgName(int mfgID) {
        // Universal IDs, the extended ID and unlisted values all give UNKNOWN_NAME.
        switch (mfgID) {
        case kSequentialMfgID:
            return "Sequential Circuits";
        case kMoogMfgID:
            return "Moog";
        case kKurzweilMfgID:
            return "Kurzweil";
        case kEnsoniqMfgID:
            return "Ensoniq";
        case kOberheimMfgID:
            return "Oberheim";
        case kAppleMfgID:
            return "Apple Computer";
        case kDigidesignMfgID:
            return "Digidesign";
        case kCooperMfgID:
            return "J. L. Cooper";
        case kEmuMfgID:
            return "E-mu Systems";
        case kKawaiMfgID:
            return "Kawai";
        case kRolandMfgID:
            return "Roland";
        case kFostexMfgID:
            return "Fostex";
        case kMOTUMfgID:
            return "Mark of the Unicorn";
        case kAlesisMfgID:
            return "Alesis";
        default:
            return UNKNOWN_NAME;
        }
    }

    /**
     * Get product name from a DeviceInquiryResponse.
     * 
     * @param response
     *            the device inquiry response object to process.
     */
    public static String getProductName(MidiDevInqResponse response) {
        // response must not be null.
        return getProductName(response.getMfgID(), response.getFamilyMSB(),
                response.getFamilyLSB(), response.getMemberMSB(), response
                        .getMemberLSB());
    }

    /**
     * Get product name from device inquiry response parameters. Treat family
     * and member as a set for id, use manu id to make sure you pick the right
     * product.
     * 
     * @param mfgID
     *            the manufacturer ID.
     * @param familyMSB
     *            the family MSB.
     * @param familyLSB
     *            the family LSB.
     * @param memberMSB
     *            the member MSB.
     * @param memberLSB
     *            the member LSB.
     */
    public static String getProductName(int mfgID, int familyMSB,
            int familyLSB, int memberMSB, int memberLSB) {
        // Each part must be 0 to 255 or its bits spill into the neighbouring part. Family 0x04,
        // 0x04 and member 0x00, 0x02 give 0x04040002.
        int id = familyMSB << 24 | familyLSB << 16 | memberMSB << 8 | memberLSB;
        // The manufacturer is matched first, so the same packed ID under another maker is unknown.
        switch (mfgID) {
        case kEmuMfgID:
            switch (id) {
            case kAudity2000ID:
                return "Audity 2000";
            case kProteus2000ID:
                return "Proteus 2000";
            case kB3ID:
                return "B-3";
            case kXL1ID:
                return "XL-1";
            case kVirtuosoID:
                return "Virtuoso 2000";
            case kMoPhattID:
                return "Mo-Phatt";
            case kB3TurboID:
                return "B-3 Turbo";
            case kXL1TurboID:
                return "XL-1 Turbo";
            case kMoPhattTurboID:
                return "Mo-Phatt Turbo";
            case kPlanetEarthID:
                return "Planet Earth";
            case kPlanetEarthTurboID:
                return "Planet Earth Turbo";
            case kXL7ID:
                return "XL-7";
            case kMP7ID:
                return "MP-7";
            case kDarwinID:
                return "Darwin";
            case kE4ID:
                return "E4";
            case kE64FXID:
                return "E64 FX";
            case kE4KID:
                return "E4K";
            case ke64ID:
                return "e64";
            case kE4XTID:
                return "E4XT";
            case kE4XID:
                return "E4X";
            case ke6400ID:
                return "e6400";
            case kE4UltraTurboID:
                return "E4 Ultra Turbo";
            case kE4UltraID:
                return "E4 Ultra";
            default:
                return UNKNOWN_NAME;
            }
        case kMOTUMfgID:
            // Every inner switch returns on all paths, so nothing falls through into the next
            // manufacturer.
            switch (id) {
            case kMTPAVID:
                return "MIDI Time Piece AV";
            default:
                return UNKNOWN_NAME;
            }
        case kRolandMfgID:
            switch (id) {
            case kXV5080ID:
                return "XV-5080";
            default:
                return UNKNOWN_NAME;
            }
        }
        // Reached for manufacturers that have no product table.
        return UNKNOWN_NAME;
    }

    /**
     * Is the name returned from a getXXX method in this class an "unknown" name?
     * 
     * @param what
     *            the name to compare against.
     */
    public static boolean isUnknownName(String what) {
        // what must not be null. Any string equal to "???" counts as unknown.
        return what.equals(UNKNOWN_NAME);
    }

}
