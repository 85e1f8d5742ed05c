/*
 * Builds an AWT panel that edits the P2KMultiSetup held in the setup field and moves it between
 * the device and files. Get replaces setup with the device's copy and refreshes the name and
 * basic-channel widgets. The text field and channel field write straight back into whichever setup
 * is current when they fire. Save writes the raw bytes to setup.dat, and Export wraps the same
 * bytes in a sysex event inside a two-track MIDI file named setup.mid, both in the working
 * directory.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;

class P2KMultiSetupPanel extends InsetPanel {

    P2KDevice p2k;
    /**
     * Starts with 32 empty channel slots and no name, so it is invalid until Get is pressed or
     * text is typed.
     */
    P2KMultiSetup setup = new P2KMultiSetup(32);

    ParmField basicChannel;

    TextField name;

    public P2KMultiSetupPanel(final P2KDevice p2k) {
        super(2, 2, 2, 2);
        setBorderStyle(2);

        this.p2k = p2k;

        Button b = new Button("Get MultiSetup");
        add(b);
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Replaces the object rather than copying into it; the listeners below still work
                // because they read the field on each event.
                setup = p2k.getMultiSetup(0);
                updateName();
                updateBasicChannel();
            }
        });

        b = new Button("Save MultiSetup");
        add(b);
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
	            try {
                    // This relative path is resolved against the process working directory; an
                    // IOException is only printed to standard error.
                    java.io.FileOutputStream os = new java.io.FileOutputStream("setup.dat");
	                setup.write(os);
                    os.close();
	            } catch (java.io.IOException e) {
		            System.err.println(e);
	            }
            }
        });

        b = new Button("Export MultiSetup as SMF");
        add(b);
        b.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
	            try {
					File file = new File("setup.mid");
                    java.io.FileOutputStream os = new java.io.FileOutputStream(file);
                    SMFWriter w = new SMFWriter(os);
                    w.header(1, 1, 384);
                    w.trackStart();
                    w.stringEvent(0, SMFConstants.META_COPYRIGHT, "Copyright (c) 2001 Sample Sound Co.");
                    w.stringEvent(0, SMFConstants.META_SEQNAME, "sequence name");
                    w.stringEvent(0, SMFConstants.META_TEXTEVENT, "Pattern:0.0");
                    w.trackEnd(0);

                    w.trackStart();
                    w.stringEvent(0, SMFConstants.META_TRACKNAME, "track 1 name");
                    w.stringEvent(0, SMFConstants.META_TEXTEVENT, "Pattern:0.1");

					// Serialises the setup into memory first, so the sysex call can be given the
					// bytes and their count in one event.
					RandomAccessOutputStream dataOut = new RandomAccessOutputStream();
					setup.write(dataOut);
					w.sysex(0, dataOut.getBuffer(), 0, dataOut.getCount(), 0);

                    w.trackEnd(0);
                    w.sessionEnd();

					dataOut.close();
                    os.close();

					// Tags the written file with the MIDI file type and creator codes held in the
					// user parameters.
					Main main = (Main)Application.getInstance();
					MacFileUtils.setFileTypeAndCreator(file,
													   main.getUserParameters().getMidiFileType(),
													   main.getUserParameters().getMidiFileCreator());

	            } catch (java.io.IOException e) {
		            System.err.println(e);
	            }
            }
        });

        name = new TextField(16);
        name.setBackground(Color.white);
        add(name);
        name.addTextListener(new TextListener() {
            public void textValueChanged(TextEvent event) {
                TextComponent textComp = (TextComponent)event.getSource();
                switch (event.getID()) {
                case TextEvent.TEXT_VALUE_CHANGED:
                    String str = textComp.getText();

                    // Caps the name at 16 characters: a longer entry, say 20 pasted characters,
                    // beeps, keeps the first 16, puts them back in the field and moves the caret
                    // to the end.
                    if (str.length() > 16) {
                        Toolkit.getDefaultToolkit().beep();
                        StringBuffer sb = new StringBuffer(str);
                        sb.setLength(16);
                        str = sb.toString();
                        textComp.setText(str);
                        textComp.setCaretPosition(Integer.MAX_VALUE);
                    }
                    // Runs on every change, so even an empty field leaves setup.name non-null and
                    // the setup valid.
                    setup.name = str;
                    break;
                }
            }
        });
        name.addFocusListener(new FocusListener() {
            //Select the text when the field receives focus
            public void focusGained(FocusEvent event) {
	            ((TextComponent)event.getSource()).selectAll();
            }

            //Deselect the text when the field loses focus
            public void focusLost(FocusEvent event) {
	            ((TextComponent)event.getSource()).select(0, 0);
            }
        });

        // Accepts 0 to 31; the chosen value is stored into the current setup when the field fires
        // its action event.
        basicChannel = new ParmField("Basic Channel:", 0, 31, 0, 0);
        add(basicChannel);
        basicChannel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                setup.basicChannel = basicChannel.getValue();
            }
        });
    }

    /**
     * Pushes the current setup's name into the text field; called after Get.
     */
    public void updateName() {
        name.setText(setup.name);
    }

    public void updateBasicChannel() {
        basicChannel.setValue(setup.basicChannel);
    }
}
