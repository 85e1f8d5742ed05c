import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Create a combination slider and text field which allows the user to enter
 * a value by dragging the slider within a prescribed range or typing directly
 * into the text field.
 */
class ParmField extends Panel
{
    private Label label;
    private TextField text;
    Scrollbar scroller;
    /**
     * The text shows the scroller value minus offset, as typed text is read back; set in the
     * constructor once offset is known.
     */
    private int displayOffset;
    private ActionListener actionListeners;
    boolean notificationEnabled = true;
    /** Typed text changed the value, and neither Enter nor a slider move has sent it since. */
    private boolean typedValueUnsent;
    
    int min;
    int max;
    int offset;
    int currentValue;
    boolean active;

    /**
     * Create a slider without an offset or orientation.
     */
    public ParmField(String _label, int _min, int _max, int value) {
        // Defaults to no offset and a vertical slider.
        this(_label, _min, _max, value, 0, Scrollbar.VERTICAL);
    }
    
    /**
     * Create a slider with an offset and without an orientation.
     */
    public ParmField(String _label, int _min, int _max, int value, int offset) {
        this(_label, _min, _max, value, offset, Scrollbar.VERTICAL);
    }
    
    /**
     * Constructor method for the ParmField.
     */
    public ParmField(String _label, int _min, int _max, int _value, int _offset, int orientation)
    {
        int ndigits;
        min = _min;
        max = _max;
        offset = _offset;
        displayOffset = -offset;
        
        setSize(150, 40);

        // Create the panels contents
        add(label = new Label(_label));
        // Sizes the text field from the span plus offset, e.g. min 0, max 99, offset 0 gives 100,
        // which needs 3 columns.
        ndigits = ndigits(max - min + 1 + offset); // digits for largest value
        add(text = new TextField(Integer.toString(_value + displayOffset), ndigits));
        text.setBackground(Color.white);

        /*
         * Register the focus listeners
         */

        // select all of the text in the text field when focus is acquired
        text.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent ev) {
                ((TextComponent)ev.getSource()).selectAll();
            }
            // On leaving the field, a valid entry moves the slider, reaches the listeners if it was
            // typed and not yet sent, and clears the selection; an invalid entry only beeps, so the
            // bad text stays.
            public void focusLost(FocusEvent ev) {
                if (validateValue()) {
                    // validateValue accepted n in [min - offset, max - offset], so n + offset is
                    // always in [min, max].
                    scroller.setValue(Integer.parseInt(text.getText()) + offset);
                    currentValue = scroller.getValue();
                    if (typedValueUnsent)
                        notifyListeners();
                    text.select(0, 0);
                } else {
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        });
        
        // select all of the text in the text field when action performed
        text.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                if (validateValue()) {
                    text.selectAll();
                    scroller.setValue(Integer.parseInt(text.getText()) + offset);
                    // Scrollbar.setValue fires no AdjustmentEvent, so an entered value reaches the
                    // listeners here, as a slider move does.
                    currentValue = scroller.getValue();
                    notifyListeners();
                } else {
                    Toolkit.getDefaultToolkit().beep();
                    text.selectAll();
                }
            }
        });
        
        // Make text field respond to input
        text.addKeyListener(new KeyListener() {
            // keyPressed runs before the typed character reaches the field, so it only screens the
            // key; keyReleased checks the text with this key in it.
            public void keyPressed(KeyEvent ev) {
                char k_char = ev.getKeyChar();
                int k_code = ev.getKeyCode();
                
                // if action key, squawk, but do not take focus
                if (ev.isActionKey()) {
                    Toolkit.getDefaultToolkit().beep();
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                
                // Keys that report a null character pass through untouched.
                if (k_char == '\0')
                    return;
                
                if (k_code == KeyEvent.VK_TAB) {
                    // An invalid value consumes the Tab, so focus cannot leave until the text is
                    // corrected.
                    if (!validateValue()) {
                        Toolkit.getDefaultToolkit().beep();
                        text.selectAll();
                        ev.consume();
                        return;
                    }
                    return;
                }
                
                // Enter is left to the action listener, and Backspace is always allowed so the
                // user can erase.
                if (k_code == KeyEvent.VK_ENTER || k_code == KeyEvent.VK_BACK_SPACE)
                    return;

                // Any other non-digit is consumed with a beep; '-' passes only when
                // allowNegatives() is true.
                if (!(k_char == '-' && allowNegatives()) 
                        && (k_char < '0' || k_char > '9')) {
                    Toolkit.getDefaultToolkit().beep();
                    ev.consume();
                }
            }
            
            public void keyReleased(KeyEvent ev) {
                if (validateValue()) {
                    scroller.setValue(Integer.parseInt(text.getText()) + offset);
                    typedValueUnsent |= scroller.getValue() != currentValue;
                    currentValue = scroller.getValue();
                } else {
                    Toolkit.getDefaultToolkit().beep();
                    text.selectAll();
                }
            }
            public void keyTyped(KeyEvent ev) {}
        });

        // Create a Scrollbar to manage the updating of the value field.
        scroller = new Scrollbar(orientation, _value, 0, min, max + 1);
        currentValue = scroller.getValue();
        scroller.setUnitIncrement(-1);
        add(scroller);
        scroller.addAdjustmentListener(new AdjustmentListener() {
            public void adjustmentValueChanged(AdjustmentEvent ev) {
                // If the value has not changed, then return immediately.
                if (scroller.getValue() == currentValue) {
                    System.out.println("ignoring change event: value did not change.");
                    return;
                }
                currentValue = scroller.getValue(); // cache value
                text.setText(Integer.toString(scroller.getValue() + displayOffset));
                notifyListeners();
            }
        });
        
        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent ev) {
                System.out.println(ev);
            }
        });
    }

    private boolean validateValue()
    {
        boolean result = false;
        String v = text.getText();
        try {
            int n = Integer.parseInt(v);
            // The range is checked in text units, which are scroller units minus offset. Empty or
            // non-numeric text fails through the exception.
            if (n >= min - offset && n <= max - offset )
                result = true;
        }
        catch (NumberFormatException ev) {
            result = false;
        }
        return result;
    }

    /**
     * Returns true if it is okay to allow negative responses.
     */
    private boolean allowNegatives()
    {
        // Negatives are accepted when either bound in text units is below zero.
        if (min - offset < 0 || max - offset < 0)
            return true;
        
        return false;
    }
    
    /**
     * Return the number of digits required to display a given number.
     */
    public static int ndigits(final int n) 
    {
        // Counts decimal digits recursively, e.g. 100 gives 3 and 9 gives 1. Any n up to 9,
        // including negatives, gives 1, so a minus sign is not counted.
        return 1 + (n > 9 ? ndigits(n / 10) : 0);
    }
    
    /**
     * Set the value of the ParmField to 'value'.
     */
    public void setValue(int value)
    {
        // A repeated value returns early, leaving the text unchanged.
        if (getValue() == value)
            return;
        text.setText(Integer.toString(value + displayOffset));
        // No adjustment event follows, so listeners are not notified; currentValue follows here.
        scroller.setValue(value);
        currentValue = scroller.getValue();
    }
    
    /**
     * Return the current value of the ParmField.
     */
    public int getValue()
    {
        // The scroller holds the value; the text may hold typing that has not been validated yet.
        return scroller.getValue();
    }
    
    /**
     * Listeners get an ActionEvent with command "update" from this panel, and only while
     * notificationEnabled is true.
     */
    private void notifyListeners()
    {
        typedValueUnsent = false;
        if (notificationEnabled && actionListeners != null) {
            ActionEvent event = new ActionEvent(this,
                                                ActionEvent.ACTION_PERFORMED,
                                                "update");
            actionListeners.actionPerformed(event);
        }
    }
    
    /**
     * Register a new event listener.
     */
    public void addActionListener(ActionListener l)
    {
        // AWTEventMulticaster accepts a null chain, so the first add needs no special case.
        actionListeners = AWTEventMulticaster.add(actionListeners, l);
    }
    
    /**
     * Remove previously set event handler.
     */
    public void removeActionListener(ActionListener l)
    {
        actionListeners = AWTEventMulticaster.remove(actionListeners, l);
    }

    /**
     * Returns the preferred size of the Component.
     */
    
    public Dimension getPreferredSize() {
        return new Dimension(150, 40);
    }

    /**
     * Paint the panel on the graphics context
     */
    public void paint(Graphics g)
    {
        Dimension size = getSize();
        // Width and height are reduced by 1 so the right and bottom edges fall inside the panel.
        // Children are painted afterwards, on top of the border.
        g.drawRect(0, 0, size.width - 1, size.height - 1);
        super.paint(g);
    }
    
    // static integer constants used to set orientation of the slider
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
}
