/**
 * Holds the header fields of a Standard MIDI File and one TrackInfo per track, whose per-type
 * event counters and tick totals are filled in directly by SMFInfoParserCallback. The format field
 * doubles as a validity flag: it stays INVALID until setFormat stores a header value. setNumTracks
 * rebuilds the track array, so it has to run before any per-track counting. getInfoString and
 * getExtInfoString render the collected values, the latter also summing events into voice, system
 * and other totals.
 */
public class SMFInfo {

  /**
   * Default name for every track until a sequence-name event or setName replaces it; setName(null)
   * also restores it.
   */
  public static final String UNSPECIFIED_NAME = "<unnamed seq>";
  
  /**
   * Held in format while no header has been recorded; -1 cannot clash with a header format such as
   * 0 or 1.
   */
  public static final int INVALID = -1;
  public static final int TYPE0 = 0;
  public static final int TYPE1 = 1;

  private int format = INVALID;
  private int numTracks;
  private int ppqn;
  /**
   * One entry per track, indexed from 0; track 0's name serves as the name of the whole sequence.
   */
  private TrackInfo trackInfo[];

  public SMFInfo() {
    invalidate();
    // One track is created up front so getName and setName work before any header has been seen.
    setNumTracks(1);
  }

  public void invalidate() {
    format = INVALID;
  }

  public boolean isValid() {
    return (format != INVALID);
  }

  public void setFormat(int format) {
    this.format = format;
  }

  public int getFormat() {
    return format;
  }

  public void setPPQ(int ppqn) {
    this.ppqn = ppqn;
  }

  public int getPPQ() {
    return ppqn;
  }

  public TrackInfo[] getTrackInfo() {
    return trackInfo;
  }

  public void setNumTracks(int nt) {
    this.numTracks = nt;
    // Replaces the array wholesale, dropping any names and counts collected before; an nt of 0
    // leaves no track 0, and getName would then throw.
    trackInfo = new TrackInfo[nt];

    for(int i=0; i<nt; i++)  {
      trackInfo[i] = new TrackInfo();
    }
  }

  public int getNumTracks() {
    return numTracks;
  }

  public String getName() {
    return trackInfo[0].getName();
  }

  public void setName(String name) {
    trackInfo[0].setName(name);
  }

  /**
   * Returns "<invalid>" until a format is set, otherwise a one-line summary of the header and the
   * track 0 name.
   */
  public String getInfoString() {
    if(format != INVALID) {
      return new StringBuffer("format: ")
        .append(format)
        .append(" numTracks: ")
        .append(numTracks)
        .append(" ppqn: ")
        .append(ppqn)
        .append(" name: ")
        .append("\"").append(trackInfo[0].getName()).append("\"")
        .toString();
    }

    return "<invalid>";
  }

  public String getExtInfoString() {
    return getExtInfoString(false);
  }

  /**
   * Not gated on validity: an unparsed SMFInfo prints format -1 with its single default track.
   * With summaryOnly true, only the header line, each track's name and tick line and the final
   * totals are printed.
   */
  public String getExtInfoString(boolean summaryOnly) {
    int voiceEvents = 0;
    int systemEvents = 0;
    int otherEvents = 0;
    
    String s = new StringBuffer("format: ")
      .append(format)
      .append(" numTracks: ")
      .append(numTracks)
      .append(" ppqn: ")
      .append(ppqn)
      .append("\n").toString();

    // Loops up to numTracks, which matches the array length because setNumTracks sets both
    // together.
    for(int i=0; i<numTracks; i++) {
      TrackInfo ti = trackInfo[i];
      
      s = new StringBuffer(s)
        .append("\ttrack ")
        .append(i)
        .append(": ")
        .append("\"").append(ti.getName()).append("\"")
        .append(" ticks: ")
        .append(ti.ticks)
        .append("\n")
        .toString();

      // voice events
      voiceEvents += ti.noteOff 
        + ti.noteOn 
        + ti.polyAftertouch 
        + ti.controller 
        + ti.progChange 
        + ti.pressure 
        + ti.pitchBend;
      
      if(!summaryOnly) {
        s = new StringBuffer(s)
          .append("\t\tnoteOff: ").append(ti.noteOff)
          .append(" noteOn: ").append(ti.noteOn)
          .append(" polyAftertouch: ").append(ti.polyAftertouch)
          .append(" controller: ").append(ti.controller)
          .append(" progChange: ").append(ti.progChange)
          .append(" pressure: ").append(ti.pressure)
          .append(" pitchBend: ").append(ti.pitchBend)
          .append("\n")
          .toString();
      }
      
      // "system events"
      systemEvents += ti.sysEx + ti.escaped;
      if(!summaryOnly) {
        s = new StringBuffer(s)
          .append("\t\tsysex: ").append(ti.sysEx)
          .append(" escaped: ").append(ti.escaped)
          .append("\n")
          .toString();
      }
      
      // other events
      otherEvents += ti.seqNum 
        + ti.channelPrefix 
        + ti.port 
        + ti.tempo 
        + ti.smpteOffset 
        + ti.timeSig 
        + ti.keySig 
        + ti.proprietary
        + ti.unknownMeta;
      
      if(!summaryOnly) {
        s = new StringBuffer(s)
          .append("\t\tseqNum: ").append(ti.seqNum)
          .append(" channelPrefix: ").append(ti.channelPrefix)
          .append(" port: ").append(ti.port)
          .append(" tempo: ").append(ti.tempo)
          .append(" smpteOffset: ").append(ti.smpteOffset)
          .append(" timeSig: ").append(ti.timeSig)
          .append(" keySig: ").append(ti.keySig)
          .append(" proprietary: ").append(ti.proprietary)
          .append(" unknown: ").append(ti.unknownMeta)
          .append("\n")
          .toString();
      }
    }

    return new StringBuffer(s)
      .append("summary: voice events: ").append(voiceEvents)
      .append(" systemEvents: ").append(systemEvents)
      .append(" other events: ").append(otherEvents)
      .append("\n")
      .toString();
  }

  /**
   * Non-static inner class, so each instance belongs to an SMFInfo; its counters are
   * package-private fields that SMFInfoParserCallback increments directly, one per handled event.
   */
  public class TrackInfo {
    String name = UNSPECIFIED_NAME;
    /**
     * Running sum of delta ticks for the track, grown by incTicks; setTicks overwrites it.
     */
    int ticks = 0;

    // voice event counts
    int noteOff;
    int noteOn;
    int polyAftertouch;
    int controller;
    int progChange;
    int pressure;
    int pitchBend;
    
    // sysEx
    int sysEx;
    int escaped;
    
    // other
    int text;
    int copyright;
    int instrumentName;
    int lyric;
    int marker;
    int cuepoint;
    int seqNum;
    int channelPrefix;
    int port;
    int tempo;
    int smpteOffset;
    int timeSig;
    int keySig;
    int proprietary;
    int unknownMeta;

    public String getName() {
      return name;
    }

    public void setName(String name) {
      // A null name is stored as UNSPECIFIED_NAME, so setName cannot leave the name null.
      this.name = (name == null) ? UNSPECIFIED_NAME : name;
    }

    public int getTicks() {
      return ticks;
    }

    public void setTicks(int ticks) {
      this.ticks = ticks;
    }

    public void incTicks(int ticks) {
      this.ticks += ticks;
    }
  }
}
