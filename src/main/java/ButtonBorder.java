import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Rectangle;

/**
 * Panel that holds one Button and paints a frame around it. Nothing is drawn while disabled, and
 * the frame style depends on the platform.
 */
public class ButtonBorder extends Panel {

// instance variables

    boolean isEnabled = true;
    Button button;

// constants

    static final Color macBlack = new Color(  0,  0,  0); // mac "black"
    static final Color macWhite = new Color(255,255,255); // mac "white"
    static final Color macGray1 = new Color(221,221,221);
    static final Color macGray3 = new Color(187,187,187); // actually a dithered shade between 1 and 4
    static final Color macGray4 = new Color(170,170,170);
    static final Color macGray6 = new Color(136,136,136);
    static final Color macGray7 = new Color(119,119,119);
    static final Color macGray9 = new Color( 85, 85, 85);

    static final Color macAccent  				   = new Color(102,102,204);
    static final Color macAccentDarkShadow         = new Color(  0,  0, 85);
    static final Color macAccentShadow             = new Color( 51, 51,153);
    static final Color macAccentHilight            = new Color(153,153,255);
    static final Color macAccentLightHilight	   = new Color(204,204,255);


    /**
     * Returned by getInsets, so the layout keeps the button 3 pixels in from each panel edge.
     */
    protected Insets borderInsets = new Insets(3, 3, 3, 3);

    public ButtonBorder(Button button)
        {
        this.button = button;
        add(button);
        }


    public void paint(Graphics g)
        {
        super.paint(g);

        // When disabled, only the children are painted and no frame is drawn.
        if ( !isEnabled )  return;


        // just draw a plain one
        if ( !Application.isMacintoshPlatform() )
            { paintPlainBorder( g ); return; }
        else
            { paintMacBorder( g ); return; }
        }


    public void paintPlainBorder(Graphics g)
        {
        // Only the button's width and height are used here; its position inside the panel is
        // ignored.
        Rectangle bounds = button.getBounds();
        int dx=3, dy=3;
        // For a 60x20 button, the rectangle starts at (7,7) after the translate and spans 61x21.
        int w=bounds.width+1, h=bounds.height+1;

        // amount to translate
        g.translate(dx, dy);
        g.drawRect(4,4,w,h);
        g.translate(-dx,-dy);
        }


    public void paintMacBorder(Graphics g)
        {
        Rectangle bounds = button.getBounds();
        // For a 60x20 button, w=66 and h=26, so after the translate the frame covers x 5..70 and y
        // 5..30.
        int dx=5, dy=5;
        int w=bounds.width+6, h=bounds.height+6;

        // amount to translate
        g.translate(dx, dy);

        //////
        //  black edges, outermost
        //
        g.setColor( macBlack );
        // The straight edges stop 3 pixels short of each corner, and the diagonals below join
        // them, which rounds the corners.
        g.drawLine( 3,  0, w-4, 0 ); // top
        g.drawLine( 3,h-1, w-4,h-1 ); // bottom
        g.drawLine( 0,  3,  0, h-4 ); // left
        g.drawLine(w-1, 3, w-1,h-4 ); // right
        g.drawLine( 3,  0,  0, 3 ); // top left corner
        g.drawLine( 0,h-4,  3,h-1 );// bottom left
        g.drawLine(w-4,  0,w-1, 3 );// etc...
        g.drawLine(w-4,h-1,w-1,h-4 );


        //////
        // gray 1 edges, second outermost
        //
        g.setColor( macGray1 );
        g.drawLine( 3,  1, w-4, 1 ); // top
        g.drawLine( 1, 3,  1,h-4 ); // left
        // oblique lines to even out the top left corner
        g.drawLine( 2, 2,  4,   2  );
        g.drawLine( 1, 3,  3,   3  );

        //////
        // gray 4
        //
        g.setColor( macGray4 );
        g.drawLine(4,2,w-4,2);  // top
        g.drawLine(3,h-3,w-5,h-3); // bottom
        g.drawLine(2,4,2,h-4); // left
        g.drawLine(w-3,3,w-3,h-5); // right
        g.drawLine(4,2,2,4);  // top left
        g.drawLine(w-5,h-3,w-3,h-5);  // bottom right
        // Start and end points are equal, so each of these calls sets a single pixel.
        g.drawLine(3,h-4,3,h-4); // dot for bottom left
        g.drawLine(w-4,3,w-4,3); // dot for top right


        //////
        // gray 7 - the darkest gray
        //
        g.setColor( macGray7 );
        g.drawLine( 3,   4,   4,    3      );
        g.drawLine( 3,   h-5, 4,    h-4    );
        g.drawLine( w-4, h-5, w-5,  h-4    );
        g.drawLine( w-4, 4,   w-5,  3      );
        g.drawLine( 4,   h-2, w-4,  h-2    );
        g.drawLine( w-2, 4,   w-2,  h-4    );
        g.drawLine( w-3, h-3, w-3,  h-3    );

        //////
        // gray 6
        //
        g.setColor( macGray6 );
        g.drawLine(w-4,h-3,w-3,h-4);  // bottom right
        g.drawLine(3,h-2,3,h-2);// dot for bottom left
        g.drawLine(w-2,3,w-2,3);// dot for top right

        //////
        // gray 3 - actually a dithered shade between 1 and 4
        //
        g.setColor( macGray3 );
        g.drawLine(1,h-4,2,h-3);
        g.drawLine(w-4,1,w-3,2);

        // translate back
        g.translate(-dx, -dy);
        }


    public Insets getInsets()
        {
        return borderInsets;
        }

    /**
     * getSize returns a new Dimension, so adding 8 for the frame leaves the button's own size
     * unchanged.
     */
    public Dimension getPrefferedSize()
        {
        Dimension prefSize = button.getSize();

        // add for border
        prefSize.width += 8;
        prefSize.height += 8;

        return prefSize;
        }

    public void setEnabled(boolean enabled)
        {
        // This only controls whether the frame is painted; the panel and the button still take
        // input.
        isEnabled = enabled;
        }

    public boolean isEnabled()
        {
        return isEnabled;
        }

    public Button getButton()
    	{
    	return button;
    	}

    public void setButton( Button button )
    	{
    	remove(this.button);
    	this.button = button;
    	add(button);
    	}
}
