/**
 * Constants for processing SMF file structures.
 *
 */

public interface SMFConstants {

    /**
     * Tags are the ASCII chunk IDs read as big-endian ints. A header chunk takes 14 bytes in all:
     * 4 tag, 4 length, then the 6 counted here. META_SEQNAME and META_TRACKNAME share 0x03, so a
     * switch can name only one. A tempo of 500000 is 120 quarter notes per minute.
     */
    public static final int
      HEADER_TAG          = 0x4D546864, //MThd
      TRACK_TAG           = 0x4D54726B, //MTrk
      //In the docs, length is considered to not include the length or
      //the tag.
      HEADER_LENGTH       = 6,
      META_EVENT          = 0xff,// first of 2-byte meta event
      META_SEQNUM         = 0x00, //not running status enabled
      META_TEXTEVENT      = 0x01,
      META_COPYRIGHT      = 0x02, //should be first track's first event
      META_SEQNAME        = 0x03, //same as META_TRACKNAME
      META_TRACKNAME      = 0x03, // same as META_SEQNAME
      META_INSTNAME       = 0x04,
      META_LYRIC          = 0x05,
      META_MARKER         = 0x06,
      META_CUEPOINT       = 0x07,
      META_CHANNEL        = 0x20,
      META_PORT           = 0x21,
      META_EOTRACK        = 0x2f, //must be last event in every track
      META_SETTEMPO       = 0x51, //microseconds per quarter note, 3-bytes
      META_SMPTEOFFS      = 0x54,
      META_TIMESIG        = 0x58,
      META_KEYSIG         = 0x59,
      META_PROPRIETARY    = 0x7f;

}
