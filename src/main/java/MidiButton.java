import java.awt.Button;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

class MidiButton extends Button {
    byte[] message;
    MidiOut midiOut;

public MidiButton (String label, MidiOut out, int b0) {
    // Passing null makes the delegated setMessage return early. The single byte is then stored,
    // keeping only the low 8 bits of b0, so 0xFA becomes -6.
    this(label, out, null, 0);
    byte[] b = new byte[1];
    b[0] = (byte) b0;
    setMessage(b);
}

public MidiButton (String label, MidiOut out, byte[] bytes, int count) {
    super(label);
    midiOut = out;
    setMessage(bytes, count);

    // allocate anonymous listener
    addMouseListener(new MouseAdapter() {
        // Fires only on a mouse click, not on keyboard activation of the button.
        public void mouseClicked (MouseEvent event) {
            sendMessage();
        }
    });
}

/**
 * set this button's message data.
 */
public void setMessage (byte[] value) {
    setMessage(value, value.length);
}

/**
 * set this button's message data.
 */
public void setMessage (byte[] value, int count) {
    // A null array leaves any earlier message in place.
    if (value == null) {
        return;
    }
    // Copies the first count bytes, so later changes to the caller's array do not alter the
    // message. A count beyond value.length throws.
    message = new byte[count];
    System.arraycopy(value, 0, message, 0, count);
}

/**
 * send this button's message.
 */
public void sendMessage () {
    if (message == null) {
        return;
    }
    midiOut.write(message);
}

/**
 * string representation of this object's members.
 */
public String paramString () {
    return (super.paramString() + ",message: " + Arrays.toString(message));
}

/**
 * delete the object.
 */
public void dispose() {
}

} // MidiButton
