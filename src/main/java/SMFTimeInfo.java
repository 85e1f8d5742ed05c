/**
 * Tracks musical time for a parser: the division, the tempo, the running tick count, and the
 * milliseconds per tick derived from them. setDivisions decides the mode from the sign of the
 * division. A positive division is ticks per quarter note, so msPerTick = tempo / (div × 1000);
 * for example, 500000 / 384000 ≈ 1.302. A zero or negative division is read as SMPTE: -6360
 * (0xFFFFE728) gives 25 frames of 40 ticks, so msPerTick = 1.0. setTempo and setBPM recompute
 * through setDivisions. getPPQN works the quarter-note division back out of msPerTick.
 */
public class SMFTimeInfo {
   static final int TICKS_LINEAR = 0x00;
   static final int TICKS_SMPTE = 0x01;
   static final int DEFAULT_TEMPO = 500000;

   // DIVISIONS 
   private int format;
   private int divisions;

   // PPQN
   private int tempo;
   private int ticks;
   // ... or
   private int ticksPerQuarterNote;

   // SMPTE
   // ... or
   private int framesPerSecond;
   private int ticksPerFrame;
   
   // conversion(same in both cases).. ticks * msPerTick = ms
   private double msPerTick;

   // current SMPTE time (from events)
   private int hours;
   private int minutes;
   private int seconds;
   private int frames;
   private int subframes;

   // original SMPTE time
   private int offsetHours;
   private int offsetMinutes;
   private int offsetSeconds;
   private int offsetFrames;
   private int offsetSubframes;

   // time signature
   private int timeSigNumer = 4;// (4/4 is most common)
   private int timeSigDenom = 2;// (2^2 = 4)
   int lastDelta = 0;

   public SMFTimeInfo() {
      format = TICKS_LINEAR;
      divisions = 384;
      tempo = DEFAULT_TEMPO;
      framesPerSecond = 30;
      ticksPerFrame = 100;
   }
   
   public void setFormat(int format) {
      this.format = format;
   }

   public int getFormat() {
      return format;
   }
   
   public void setDivisions(int divisions) {
      this.divisions = divisions;
      
      if(this.divisions > 0) {
         ticksPerQuarterNote = this.divisions;
         msPerTick = ((double) tempo) / (this.divisions * 1000.0);
      }
      else {
         framesPerSecond = -(this.divisions >> 8);
         ticksPerFrame = (this.divisions & 0xFF);
         msPerTick = 1.0 / ((framesPerSecond * ticksPerFrame) / 1000.);
      }
   }

   public int getDivisions() {
      return divisions;
   }

   public void setTempo(int tempo) {
      this.tempo = tempo;
      // msPerTick follows the new tempo; the divisions are kept.
      setDivisions(divisions);
   }

   public int getTempo() {
      return tempo;
   }

   public void setBPM(double bpm) {
      setTempo((int) (60000000 / bpm));
   }

   public double getBPM() {
      return 60000000 / (double) tempo;
   }

   public void setPPQN(int ppqn) {
      setDivisions(ppqn);
   }

   public int getPPQN() {
      return (int) Math.round(tempo / (msPerTick * 1000.0));
   }

   public int getMidiClockDuration() {
      return tempo / 24;
   }

   public double getMsPerTick() {
      return msPerTick;
   }   

   public void setSMPTEOffset(int hour, int minute, int second, int frame, int subframe) {
      offsetHours = hour;
      offsetMinutes = minute;
      offsetSeconds = second;
      offsetFrames = frame;
      offsetSubframes = subframe;
   }

   public void resetTime() {
      ticks = 0;
   }

   public void incTicks(int v) {
      ticks += v;
      lastDelta = v;
   }

   public int getTicks() {
      return ticks;
   }

   public int getDeltaTicks() {
      return lastDelta;
   }

   public double getMsTime() {
      return ticksToMs(ticks);
   }
   
   public double ticksToMs(long ticks) {
      return ticks * msPerTick;
   }
}
