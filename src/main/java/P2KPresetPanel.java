/*
 * Builds a bordered panel holding a Get Preset button and two ParmField inputs, one for a ROM ID
 * and one for a preset number; the inputs' own action listeners are empty.
 */
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * GUI elements used to view/edit a preset.
 */
class P2KPresetPanel extends InsetPanel {
  P2KDevice p2k;
  ParmField romID;
  ParmField preset;

  public P2KPresetPanel(P2KDevice p2k) {
    super(2, 2, 2, 2);
    setBorderStyle(2);
    this.p2k = p2k;

    Button b;

    add(b = new Button("Get Preset..."));
    b.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        // The fields are read when the button is clicked, not at construction, so romID and
        // preset, assigned after this listener, are already set whenever it runs.
        P2KPresetPanel.this.p2k.getPreset(romID.getValue(), preset.getValue());
      }
    });

    add(romID = new ParmField("RomID:", 0, 128, 0));
    romID.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
      }
    });
    add(preset = new ParmField("Preset:", 0, 16383, 0));
    preset.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
      }
    });
  }
}
