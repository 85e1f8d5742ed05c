/*
 * A bordered panel for copying on the device: the Copy button passes the romID, item and dest
 * field values to copyPreset, and a three-entry choice fills romID with 0, 4 or 6.
 */
import java.awt.Button;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class P2KCopyPresetPanel extends InsetPanel {

  P2KDevice p2k;
  ParmField romID, item, dest;
  java.awt.Label name;
  java.awt.Choice type;

  public P2KCopyPresetPanel(P2KDevice p2k) {
    super(2,2,2,2);

    setBorderStyle(2);

    this.p2k = p2k;

    Button b;

    add(b = new Button("Copy"));

    // The fields are read when the button is clicked, so whatever values they hold at that moment
    // are sent.
    b.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        p2k.copyPreset(romID.getValue(), item.getValue(), dest.getValue() );
        
      }
    });

    type = new java.awt.Choice();
    add(type);
    type.add("User (0)");
    type.add("CMPSR (4)");
    type.add("B-3 (6)");

    type.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent evt) {
        // Compares against the exact labels added above; a label changed in only one place leaves
        // romID untouched.
        String selected = (String)evt.getItem();
        if (selected.equals("User (0)")) {
          romID.setValue(0);
        } else
        if (selected.equals("CMPSR (4)")) {
          romID.setValue(4);
        } else
        if (selected.equals("B-3 (6)")) {
          romID.setValue(6);
        }

      }
    });

    // Starts at 0, matching the first choice entry, "User (0)".
    add(romID=new ParmField("romID:" , 0, 16383, 0) );

    romID.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      }
    });

    add(item=new ParmField("item:" , 0, 16383, 0) );

    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      }
    });

    add(dest=new ParmField("dest:" , 0, 1024, 0) );

    dest.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
      }
    });

  }
}
