/*
 * Shows a label and a row of checkboxes and re-reports their changes as the panel's own item
 * events. Each box's listener scans for the box's index and, when listeners are registered through
 * addItemListener, fires a new event with the panel as source and the index as item.
 */
import java.awt.AWTEventMulticaster;
import java.awt.Checkbox;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class CheckboxArrayPanel extends Panel implements ItemSelectable
{

Label label;
int count;
CheckboxArray boxes;

ItemListener listeners;
ItemListener boxListener;

public CheckboxArrayPanel(String labelText, int count)
    {
    super( new FlowLayout() );
    
    this.count = count;
        
    label = new Label(labelText);
    add(label);
    
    boxes = new CheckboxArray(this.count);
    
    for ( int i=0; i<this.count; i++ )
        {
        Checkbox cb = boxes.getElement(i);
        add(cb);
        
        cb.addItemListener
        
            (
            new ItemListener()
            
                {
                    public void itemStateChanged(ItemEvent e)
                        {
                        ItemSelectable eventSrc = e.getItemSelectable();
                    
                    
                        // Scans the boxes to find which one fired; a click on the third box gives
                        // index 2.
                        for (int i=0; i<count; i++ )
                            {
                            if ( eventSrc.equals( boxes.getElement(i)) )
                                {
                                // if some item notifies, pass off to everybody
                                if ( listeners != null )
                                    {
                                    // Boxed as an Integer, the index becomes the item, and the
                                    // box's selected or deselected state passes through unchanged.
                                    ItemEvent ie = new ItemEvent(
                                        CheckboxArrayPanel.this,
                                        ItemEvent.ITEM_STATE_CHANGED,
                                        new Integer(i),
                                        e.getStateChange());
                                        
                                    listeners.itemStateChanged(ie);
                                    }
                                }
                            }
                            
                        } 
                 
                }
            );    
        }
    }

    
public void setItem( int which, boolean val )
    {
    // AWT setState fires no item event, so registered listeners hear nothing of this change.
    boxes.getElement(which).setState(val);
    }
    
public void setAllItems( boolean val )
    {
    for ( int i=0; i<count; i++ )
        {
        (boxes.getElement(i)).setState(val);
        }
    }


public void paint(Graphics g)
    {
    Dimension dim = getSize();
    // Minus one keeps the outline's right and bottom edges inside the panel.
    g.drawRect(0,0, dim.width-1, dim.height-1 );
    super.paint(g);    
    }

    

public void addItemListener(ItemListener l)
    {
    // The multicaster chains listeners into one, so listeners stays null until the first add.
    listeners = AWTEventMulticaster.add(listeners, l);
    }

public void removeItemListener(ItemListener l)
    {
    listeners = AWTEventMulticaster.remove(listeners, l);
    }


/**
 * Returns all the checkboxes of this panel.
 *
 * @see  ItemSelectable
 */
public Object[] getSelectedObjects()
    {
    // Hands back the internal array itself, boxes checked or not.
    return boxes.elements;
    }   
    
}
