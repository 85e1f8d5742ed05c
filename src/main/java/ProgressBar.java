import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

/**
 * This class is a straight-forward implementation of a progress bar
 * indicating the completion of a task.  You can arbitrarily specify
 * the minimum and maximum values that will show up as the fraction of
 * the progress bar colored.  You simply call "setValue()" on the object
 * to indicate the current height of the column.  The bar understands
 * orientation, and supports both horizontal and vertical configurations.
 * By default, progress bars are displayed in red.  The MAC OS, of course,
 * is blue.
 */


/////////////////////////////////////////////////////////////////////////////

public class ProgressBar extends Component
{
	
	private int current;
	private int min;
	private int max;
	private int updateIncrement =  1;
	
	/**
	 * The size is fixed by orientation, e.g. 200x12 horizontal and 12x200 vertical, whatever size
	 * the layout assigns.
	 */
	int width;
	int height;

	public static final int HORIZONTAL               =1;
	public static final int VERTICAL                 =2; 
	private int orientation;
	
	static int lastw;
	static int lasth;

	// Macintosh Theme Color Assignments....
	static final Color macBlack				= new Color(0  ,0  ,0 );
	static final Color macWhite				= new Color(255,255,255);
	static final Color macGrey1				= new Color(221,221,221);
	static final Color macGrey3				= new Color(187,187,187);
	static final Color macGrey6				= new Color(136,136,136);
	static final Color macGrey9				= new Color(85, 85, 85 );
	static final Color macAccent					= new Color(102,102,204);
	static final Color macAccentDarkShadow		= new Color(0  ,0  ,85 );
	static final Color macAccentShadow			= new Color(51, 51, 153);
	static final Color macAccentHilight			= new Color(153,153,255);
	static final Color macAccentLightHilight	= new Color(204,204,255);


	/////////////////////////////////////////////////////////////////////////////

	ProgressBar(int orientation)
	{
		// The default range is 0 to 100.
		this(0,100,orientation);
	}

	/////////////////////////////////////////////////////////////////////////////

	ProgressBar(int min,int max,int orientation)
	{
		this.orientation = orientation;
		if (orientation == HORIZONTAL) {
			width = 200;
			height = 12;
		}	
		else {
			width = 12;
			height = 200;
		}
		
		setSize(width,height);
		// Only the solid bar uses the foreground colour; the Mac rendering uses the fixed palette.
		setForeground(Color.red); // solid bar color default
		// Min is set before max and each setter drags the other bound, so the last call wins. From
		// 0/0, (50, 10) ends with min = max = current = 10.
		setMin(min);
		setMax(max);
	}

	/////////////////////////////////////////////////////////////////////////////

	public void setValue(int value)
	{
		// Out-of-range values are clamped, not rejected.
		if (value < min) value = min;
		if (value > max) value = max;
		current = value;
		repaint();
	}


	/////////////////////////////////////////////////////////////////////////////

	public int getValue()
	{

		return current;
	}

	/////////////////////////////////////////////////////////////////////////////

	public void setMin(int min)
	{
		// Keeps min <= current <= max by moving max and current up to the new min.
		if (min > max) max = min;
		if (min > current) current = min;
		this.min = min;
	}

	/////////////////////////////////////////////////////////////////////////////

	public int getMin()
	{
		return min;
	}

	/////////////////////////////////////////////////////////////////////////////

	public void setMax(int max)
	{
		// Keeps min <= current <= max by moving min and current down to the new max.
		if (max < min) min = max;
		if (max < current) current = max;
		this.max = max;
	}

	/////////////////////////////////////////////////////////////////////////////

	public int getMax()
	{
		return max;
	}

	/////////////////////////////////////////////////////////////////////////////

	public int getProgress()
	{
		// This equals (current - min) / span, truncated to a whole percent, e.g. span 200 and
		// current 50 above min gives 25. When span is 0 the double division gives NaN or infinity,
		// which the cast turns into 0 or Integer.MAX_VALUE.
		int span = max - min;
		int amt = max - current;
		double p = (1.0 - (double)amt / span);

		return (int)(p * 100.0);
	}

	/////////////////////////////////////////////////////////////////////////////

	public double getPercentComplete()
	{
		// Returns a fraction in whole-percent steps, e.g. 25 becomes 0.25.
		return getProgress() / 100.0;
	}

	/////////////////////////////////////////////////////////////////////////////

	public void paint(Graphics g)
	{
		if (g == null) return;

		if (Application.isMacintoshPlatform())
			paintMac(g);
		else
			paintSolidBar(g);
	}
	
	/////////////////////////////////////////////////////////////////////////////

	private void paintSolidBar(Graphics g)
	{
		int w = width;
		int h = height;

		double percent = getPercentComplete();

		// The fill scales the fixed length, e.g. 200 * 0.25 = 50 pixels: across a horizontal bar,
		// down a vertical one.
		int nw = (int) (w * percent);
		int nh = (int) (h * percent);

		g.clearRect(0,0,w,h);
		lastw = nw;
		g.setColor(getForeground());
		if (orientation == HORIZONTAL)
			g.fill3DRect(1,1,nw,h,true);
		else
			g.fill3DRect(1,1,w,nh,true);
		g.setColor(Color.black);
		// Drawn after the fill so the outline sits on top. Width - 1 and height - 1 keep it inside
		// the bounds.
		g.draw3DRect(0,0,w-1,h-1,true);
	}


	/////////////////////////////////////////////////////////////////////////////
		
	private void paintMac(Graphics g)
	{
		int x = 1;
		int y = 1;
		int w = width - 1;
		int h = height - 1;

		// With zero insets, xpos and ypos are 1. For the 200x12 bar, nw = 198 and nh = 10.
		Insets border = new Insets(0,0,0,0);

		int xpos = x + border.left;
		int ypos = y + border.top;
		int nw = w - (border.right + xpos);
		int nh = h - (border.bottom + ypos);

		// Multiplies before dividing so the integer division does not truncate to 0, e.g.
		// 200*50/200 = 50, along the width or, when vertical, the height. The max != min test
		// avoids division by zero.
		int filled = 0;
		if (max != min)
			filled = (orientation == HORIZONTAL ? width : height)*(current-min)/(max-min);

		if(orientation == HORIZONTAL){

			//Draw outside bounding rectangle (Black)
			g.setColor(macBlack);
			g.drawRect(xpos-1, ypos-1, nw+1, nh+1);

			//Draw the undeposed Bar (Grey3)
			g.setColor(macGrey3);
			// The grey area starts right after the filled part.
			g.fillRect(xpos + filled, ypos, nw-1-filled, nh-1);

			//Draw Outside shadow of deposed bar  (Grey9)
			g.setColor(macGrey9);
			g.drawLine(xpos + filled+1, ypos, xpos+filled+1, ypos + nh - 1);	

			//Draw inner shadow of deopsed bar	(Grey6)
			g.setColor(macGrey6);
			g.drawLine(xpos + filled + 2, ypos, xpos + filled + 2, ypos + nh - 1);

			//Draw right edge of deposed bar (Highlight (grey1))
			g.setColor(macGrey1);
			g.drawLine(xpos + nw - 1, ypos , xpos + nw - 1, nh );

			//Draw top of deposed bar (Shadow (Grey 6))
			g.setColor(macGrey6);
			g.drawLine(xpos + filled + 3, ypos, xpos + nw - 1, ypos);		

			//Draw bottom of deposed bar (Hilight (grey1))
			g.setColor(macGrey1);
			g.drawLine(xpos + filled + 3, ypos + nh - 1, xpos + nw - 1, ypos + nh - 1);

			//Draw accent bar
			g.setColor(macAccent);
			g.fillRect(xpos, ypos, xpos-border.left + filled, nh);

			// The shading lines reach up to 5 pixels back from the fill edge, so a narrower fill
			// draws only the flat accent.
			if ((filled-border.left) > 5) {//Draw outside bounding rectangle (Black)
				g.setColor(macBlack);
				g.drawLine(xpos + filled, ypos, xpos + filled, ypos + nh - 1);

				//Draw bottom (Accent Dark Shadow)
				g.setColor(macAccentDarkShadow);
				g.drawLine(xpos + 2, ypos + nh - 1, xpos + filled - 1, ypos+ nh - 1);
				//Draw right edge..
				g.drawLine(xpos + filled - 1, ypos+1, xpos+filled-1, ypos + nh - 2);

				//Draw Top (AccentShadow)
				g.setColor(macAccentShadow);
				g.drawLine(xpos + 2, ypos, xpos + filled - 1, ypos);
				//Draw Bottom...
				g.drawLine(xpos + 2, ypos+nh-2, xpos+filled-2,ypos+nh-2);
				//Draw Right Edge...
				g.drawLine(xpos + filled - 2, ypos+2, xpos + filled - 2, ypos + nh - 3);
				//Draw the little bit on the bottom left..
				g.drawLine(xpos+1, ypos+nh-1, xpos+1, ypos+nh-1);

				//Draw top highlight (Acccent Highlight)
				g.setColor(macAccentHilight);
				g.drawLine(xpos+2, ypos+2, xpos+filled-3, ypos+2);
				//Draw Bottom...
				g.drawLine(xpos + 2, ypos+nh-4, xpos+filled-3, ypos+nh-4);
				//Draw that little edge next to the grey Section..
				g.drawLine(xpos + 1, ypos+nh-3, xpos+1,ypos+nh-3);
				//Draw the little bit on top..
				g.drawLine(xpos+1,ypos+1,xpos+1,ypos+1);

				//Draw top, second highlight
				g.setColor(macAccentLightHilight);
				g.drawLine(xpos+2,ypos+3,xpos+filled-3,ypos+3);
				//Draw Bottom...
				g.drawLine(xpos + 2, ypos + nh - 5, xpos + filled - 3, ypos + nh - 5);
				//Draw the right edge (only one pixel).
				g.drawLine(xpos + filled - 3, ypos + 4, xpos + filled - 3, ypos + nh - 6);
				//Draw the little bit on the bottom under the bright to start.
				g.drawLine(xpos + 1, ypos + nh - 4, xpos + 1, ypos + nh - 4);
				//Draw the little bit on top, below the regular top bright....
				g.drawLine(xpos+1,ypos + 2, xpos+1, ypos+2);

				//Draw the inner section of the bar...
				g.setColor(macWhite);
				g.fillRect(xpos+2,ypos+4,xpos-border.left + filled - 5, nh - 9);

				//Draw the left edge of the inner section....
				g.drawLine(xpos+1,ypos+3,xpos+1,ypos+nh-5);

			}//End draw accent bar.

		}else{//if Vertical

			//Draw outside bounding rectangle (Black)
			g.setColor(macBlack);
			g.drawRect(xpos-1, ypos-1, nw+1,nh+1);

			//Draw the undeposed Bar ...
			g.setColor(macGrey3);
			g.fillRect(xpos , ypos + filled, nw-1, nh-1-filled);

			//Draw Outside shadow of deposed bar...
			g.setColor(macGrey9);
			g.drawLine(xpos, ypos + filled+1, xpos + nw - 1, ypos + filled+1);

			//Draw inner shadow of deopsed bar...
			g.setColor(macGrey6);
			g.drawLine(xpos, ypos + filled + 2, xpos + nw - 1, ypos +filled + 2);

			//Draw right edge of deposed bar (Highlight)
			g.setColor(macGrey1);
			g.drawLine(xpos + nw - 1, ypos , xpos + nw - 1, nh );

			//Draw top of deposed bar (Shadow)
			g.setColor(macGrey6);
			g.drawLine(xpos, ypos + filled + 3, xpos + nw - 1, ypos + filled + 3);

			//Draw bottom of deposed bar (Hilight )
			g.setColor(macGrey1);
			g.drawLine(xpos, ypos + nh - 1, xpos + nw - 1, ypos + nh - 1);

			//Draw accent bar
			g.setColor(macAccent);
			g.fillRect(xpos, ypos, nw, ypos-border.top + filled );

			if ((filled - border.top) > 5){
				//Draw outside bounding rectangle (Black)
				g.setColor(macBlack);
				g.drawLine(xpos, ypos + filled, xpos+nw-1, ypos+filled);

				//Draw right (Accent Dark Shadow)
				g.setColor(macAccentDarkShadow);
				g.drawLine(xpos + nw - 1, ypos + 2, xpos + nw - 1,ypos + filled - 1);
				//Draw bottom...
				g.drawLine(xpos + 1, ypos+filled-1, xpos+nw-2, ypos+filled-1);

				//Draw left (accentshadow)
				g.setColor(macAccentShadow);
				g.drawLine(xpos, ypos + 2, xpos, ypos + filled - 1);
				//Draw right...
				g.drawLine(xpos+nw-2, ypos + 2, xpos+nw - 2, ypos + filled - 2);
				//Draw bottom..
				g.drawLine(xpos+2, ypos+filled-2, xpos + nw - 3, ypos + filled - 2);
				//Draw little bit on the top right
				g.drawLine(xpos + nw - 1, ypos + 1, xpos+nw-1, ypos+1);

				//Draw left, second(AccentHilight)
				g.setColor(macAccentHilight);
				g.drawLine(xpos + 2, ypos+2, xpos+2, ypos + filled - 3);
				//Draw right..
				g.drawLine(xpos + nw- 4, ypos+2, xpos+nw-4, ypos+filled-3);
				//Draw little bit on left...
				g.drawLine(xpos+nw-3,ypos+1,xpos+nw-3,ypos+1);
				//Draw little on the top...
				g.drawLine(xpos+1,ypos+1, xpos+1, ypos+1);

				//Draw left, third (Accent Light Hilight)
				g.setColor(macAccentLightHilight);
				g.drawLine(xpos + 3, ypos + 2, xpos + 3, ypos + filled - 3);
				//Draw right..
				g.drawLine(xpos+nw - 5, ypos+2, xpos+nw-5, ypos+filled-3);
				//Draw bottom..
				g.drawLine(xpos+4,ypos+filled-3,xpos+nw-6, ypos+filled-3);
				//Draw the little bit on top...
				g.drawLine(xpos+nw-4,ypos+1, xpos+nw-4, ypos+1);
				//Draw little bit on the left
				g.drawLine(xpos+2,ypos+1, xpos+2, ypos+1);

				//Draw The Interior Area (White)
				g.setColor(macWhite);
				g.fillRect(xpos+4, ypos+2,nw-9, xpos - border.left + filled - 5);
				//Draw the little on section on top...
				g.drawLine(xpos+3,ypos+1, nw+xpos-5, ypos+1);

			}

		}
	}



	public Dimension getPreferredSize() { 
        return new Dimension(width, height); 
    }

	/**
	 * Returning the preferred size makes painting and layout always see the fixed width and
	 * height.
	 */
	public Dimension getSize() { return getPreferredSize(); }

};
