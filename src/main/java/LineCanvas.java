import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Like a Label, use a LineCanvas as a simple graphical marker or boundary.
 */
public class LineCanvas extends Canvas {
  /** No Etch: a solid line. */
  public static final int SOLID = 0,
    /** Inset. */
    ETCHED_IN = 1,
    /** Outset. */
    ETCHED_OUT = 2;

  private Color color = null;
  private int style;
  private int thickness;
  

  /**
   * Create a 2 point thick inset line (horizontal or vertical will depend on
   * the size you assign to it).
   */
  public LineCanvas() {
    this(2, ETCHED_IN);
  }  

  /**
   * Create an inset LineCanvas with the given thickness.
   */
  public LineCanvas(int thickness) {
    this(thickness, ETCHED_IN);
  } 
  
  /**
   * Create a LineCanvas with the given thickness and style.
   */
  public LineCanvas(int thickness, int style) {
    this.style = style;
    this.thickness = thickness;
    setSize(thickness, thickness);
  }
  
  /**
   * Set the color of the line. Specifying null will cause the LineCanvas
   * to use its background color.
   */
  public void setColor(Color color) {
    this.color = color;
  }


  public Dimension getMinimumSize() {
      return getPreferredSize();
  }

  public Dimension getPreferredSize() {
      return new Dimension(thickness, thickness);
  }

  /**
   * Render the line.
   */
  public void paint(Graphics g) {
    if(g == null) 
      return;

    Dimension size = getSize();
    Color bgColor = (color != null) ? color : getBackground();
    Color darker, brighter;
    Color top, bottom;

    darker = bgColor.darker().darker();
    brighter = bgColor.brighter().brighter();

    // SOLID, and any style not listed below, paints both halves in the darker shade.
    top = darker;
    bottom = darker;

    switch(style) {
    case ETCHED_IN:
      top = darker;
      bottom = brighter;
      break;
    case ETCHED_OUT:
      top = brighter;
      bottom = darker;
      break;
    }


    // Wider than tall paints horizontally; a square or taller canvas paints vertically.
    if(size.getWidth() > size.getHeight()) {
      paintHorizontal(g, size, top, bottom);
    }
    else {
      paintVertical(g, size, top, bottom);
    }
  }

  /**
   * Each half is thickness / 2 pixels about the middle: with thickness 2 and height 10 the top
   * band is row 4 and the bottom band row 5. An odd thickness of 3 draws only 2 pixels.
   */
  private void paintHorizontal(Graphics g, Dimension size, 
                               Color top, Color bottom) {
    g.setColor(top);
    g.fillRect(0, (int)size.getHeight() / 2 - thickness / 2, 
               (int)size.getWidth(), thickness / 2);

    g.setColor(bottom);
    g.fillRect(0, (int)size.getHeight() / 2, (int)size.getWidth(), thickness / 2);
  }

  private void paintVertical(Graphics g, Dimension size,
                             Color left, Color right) {
    g.setColor(left);
    g.fillRect((int)size.getWidth() / 2 - thickness / 2, 0, 
               thickness / 2, (int)size.getHeight());

    g.setColor(right);
    g.fillRect((int)size.getWidth() / 2, 0, thickness / 2, 
               (int)size.getHeight());
  }
}
