/*
 * Window given a shared hidden Frame as its owner, which the Window constructor requires.
 */
import java.awt.Frame;
import java.awt.Window;

class InsetPanelFrame extends Window
{
public final static Frame dummy = new Frame();

public InsetPanelFrame()
{
	super(dummy);
}
}
