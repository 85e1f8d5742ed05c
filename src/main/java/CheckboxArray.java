/*
 * Holds a fixed number of unlabeled checkboxes, all created at construction and fetched by index.
 */
import java.awt.Checkbox;

class CheckboxArray {
    
Checkbox elements[];

public CheckboxArray(int count)
    {
    elements = new Checkbox[count];
    
    for ( int i=0; i<count; i++ )
        {
        elements[i] = new Checkbox();
        }
    }
    
 public Checkbox getElement( int which )
    {
    return elements[which];
    }
}
