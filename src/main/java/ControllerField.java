/*
 * Parameter control that sends a MIDI message whenever its value changes. The status byte is type
 * OR channel; the three-byte form fixes byte 1 at construction and puts the control's value in
 * byte 2, the two-byte form puts the value in byte 1. The listener added by each public
 * constructor rewrites that byte and calls sendMessage, which writes the first byteCount bytes
 * through MidiOut.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ControllerField extends ParmField {

    MidiOut midiOut;
    byte[] message = new byte[16]; // largest message is 3 bytes
    int byteCount;
    
    public ControllerField(String name, MidiOut midiOut,
			   int type, int channel, int value, int min, int max, int current) {
	this(name, midiOut, min, max, current);
	// Combining type and channel by OR assumes type's low four bits are clear; type 0xB0 with
	// channel 3 gives 0xB3.
	message[0] = (byte)(type | channel);
	message[1] = (byte)value;
	byteCount = 3;
	
	addActionListener(new ActionListener() {
	    public void actionPerformed (ActionEvent evt) {
		message[2] = (byte)getValue();
		sendMessage();
	    }
	});
    }
    
	
    public ControllerField(String name, MidiOut midiOut,
			   int type, int channel, int min, int max, int current) {
	this(name, midiOut, min, max, current);
	message[0] = (byte)(type | channel);
	byteCount = 2;
	
	addActionListener(new ActionListener() {
	    public void actionPerformed (ActionEvent evt) {
		message[1] = (byte)getValue();
		sendMessage();
	    }
	});
    }
    

    /**
     * Shared setup that both public constructors call before filling in the message bytes and
     * byteCount.
     */
    private ControllerField(String name, MidiOut midiOut, int min, int max, int current) {
	super(name, min, max, current, 0, 1);
	setSize(50,50);
	this.midiOut = midiOut;
    }

    
    public void sendMessage() {
	midiOut.write(message, byteCount);
    }


    public String paramString() {
	return "message: " + toHexString(message[0]) + " "
	    + toHexString(message[1]) + " "
	    + toHexString(message[2]) + " " +
	    "byteCount: "  + byteCount;
    }


    String toHexString(byte b) {
	return BetterByte.toHexString(b);
    }

}
