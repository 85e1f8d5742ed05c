import java.awt.Checkbox;
import java.lang.reflect.Array;

/**
 * Holds count new Checkboxes, indexed 0 to count-1. getElement throws for any other index.
 */
class CheckboxArray {
    
Checkbox elements[];

public CheckboxArray(int count)
    {
    try
        {
        elements = (Checkbox[])Array.newInstance(Class.forName("java.awt.Checkbox"), count);
        }
    catch ( ClassNotFoundException e )
        { e.printStackTrace(); }
    
    for ( int i=0; i<count; i++ )
        {
        elements[i] = new Checkbox();
        }
    }
    
 public Checkbox getElement( int which )
    {
    return (Checkbox) Array.get( elements, which );
    }
}
