/*
 * Paints a rectangle onto its parent component through the parent's Graphics, with a solid or
 * etched border and an optional solid fill. paint fills the interior first when the interior style
 * is solid, then draws the border around it. Etched borders ignore the border color and use two
 * shades of the parent's background. clear and clearInterior both repaint the interior in that
 * background.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public class DrawnRectangle extends Rectangle {
  public static final int SOLID_INTERIOR = 0;
  public static final int TRANSPARENT_INTERIOR = 1;

  public static final int NO_BORDER = 0;
  public static final int SOLID_BORDER = 1;
  public static final int ETCHED_IN_BORDER = 2;
  public static final int ETCHED_OUT_BORDER = 3;

  private Component parent;

  private int borderThickness;

  private Color borderColor;
  private Color fillColor;

  private int borderStyle;
  private int interiorStyle;

  public DrawnRectangle(Component parent) {
    this(parent, 0, 0, 0, 0, ETCHED_IN_BORDER, TRANSPARENT_INTERIOR);
  }

  public DrawnRectangle(Component parent, int x, int y, int width, int height) {
    this(parent, x, y, width, height, ETCHED_IN_BORDER, TRANSPARENT_INTERIOR);
  }

  public DrawnRectangle(Component parent, int x, int y, int width, int height, int borderStyle) {
    this(parent, x, y, width, height, borderStyle, TRANSPARENT_INTERIOR);
  }

  public DrawnRectangle(Component parent, int x, int y, int width, int height, int borderStyle, int interiorStyle) {
    this.parent = parent;
    // Solid borders default to 1 pixel and all other styles to 2, which gives an etched border one
    // line of each shade.
    this.borderThickness = borderStyle == SOLID_BORDER ? 1 : 2;
    this.fillColor = Color.white;
    this.borderColor = Color.black;
    this.borderStyle = borderStyle;
    this.interiorStyle = interiorStyle;
    this.setBounds(x, y, width, height);
  }

  // properties

  public void setBorderThickness(int thickness) {
    borderThickness = thickness;
  }

  public int getBorderThickness() {
    return borderThickness;
  }

  public void setBorderColor(Color color) {
    borderColor = color;
  }

  public Color getBorderColor() {
    return borderColor;
  }

  public void setFillColor(Color color) {
    fillColor = color;
  }

  public Color getFillColor() {
    return fillColor;
  }

  /**
   * Insets by the thickness on every side: a 100x50 rectangle at (10,10) with thickness 2 gives
   * (12,12) sized 96x46.
   */
  public Rectangle getInterior() {
    return new Rectangle(x + borderThickness,
                         y + borderThickness,
                         width - 2 * borderThickness,
                         height - 2 * borderThickness);
  }

  // paint

  public void paint() {
    paintInterior(fillColor);
    paintBorder(borderColor);
  }

  public void clear() {
    paintSolidInterior(parent.getGraphics(), parent.getBackground());
  }

  public void clearInterior() {
    paintSolidInterior(parent.getGraphics(), parent.getBackground());
  }

  private void paintInterior(Color color) {
    // Graphics is fetched from the parent on each call, so painting needs the parent to be
    // displayable.
    Graphics g = parent.getGraphics();
    switch (interiorStyle) {
    case SOLID_INTERIOR:
      paintSolidInterior(g, color);
      break;
    case TRANSPARENT_INTERIOR:
      break;
    }
  }

  private void paintBorder(Color color) {
    Graphics g = parent.getGraphics();
    Color backgroundColor = parent.getBackground();
    switch (borderStyle) {
    case NO_BORDER:
      break;
    case SOLID_BORDER:
      paintSolidBorder(g, color);
      break;
    // Etched in puts the darker shade at upper left and the lighter one at lower right; etched out
    // swaps them.
    case ETCHED_IN_BORDER:
      paintEtchedBorder(g,
                        backgroundColor.darker().darker(),
                        backgroundColor.brighter().brighter());
      break;
    case ETCHED_OUT_BORDER:
      paintEtchedBorder(g, 
                        backgroundColor.brighter().brighter(),
                        backgroundColor.darker().darker());
      break;
    }
  }

  private void paintSolidInterior(Graphics g, Color color) {
    Rectangle r = getInterior();
    g.setColor(color);
    g.fillRect(r.x,
               r.y,
               r.width,
               r.height);
  }

  private void paintSolidBorder(Graphics g, Color color) {
    g.setColor(color);
    for(int i = 0; i < borderThickness; i++) {
      // drawRect covers width + 1 pixels, hence the -1; each pass insets by one pixel, stacking
      // thickness nested outlines.
      g.drawRect(x + i,
                 y + i,
                 width - 2 * i - 1,
                 height - 2 * i - 1);
    }
  }

  private void paintEtchedBorder(Graphics g, Color color1, Color color2) {
    int thickness = borderThickness;
    // Both outlines are shrunk by the thickness, and the lower-right one is shifted by half of it.
    // For an etched-in border of thickness 2, the dark outline at offset 0 and the light outline
    // at offset 1 together form the groove.
    int w = width - thickness;
    int h = height - thickness;
    g.setColor(color2);
    for (int i = 0; i < thickness / 2; i++) {
      g.drawRect(x + thickness / 2 + i, y + thickness / 2 + i, w, h); // lower right
    }
    // Drawn second, so the upper-left outline covers the other where they overlap.
    g.setColor(color1);
    for (int i = 0; i < thickness / 2; i++) {
      g.drawRect(x + i, y + i, w, h); // upper left
    }
  }
}
