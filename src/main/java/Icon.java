/*
 * Icon whose constructor ignores its string and whose paintIcon draws nothing.
 */
import java.awt.Component;
import java.awt.Graphics;

class Icon
{
public Icon(String s)
{
}

public void paintIcon(Component c, Graphics g, int xStart, int yStart)
{
}
}
