import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;

/*
 * This splash screen allows you to show a splash screen during initialization of your program.
 * You can hide the screen whenever you want (after your application is loaded and running)
 * or specify a minimum number of milliseconds to show it.
 */
public class SplashScreen implements Runnable {
	private Thread thread;
	/**
	 * This is static, so it reflects the most recent show or hide across all instances.
	 */
	private static boolean opened = false;
	private static Frame hiddenFrame = new Frame("hiddenFrame");
	private Window w;
	private long splashTime;
	private long startTime, endTime;
	boolean autoHide = true;

	public static final int DEFAULT_SPLASHTIME = 3000;	// 3 seconds by default
	public static final boolean AUTO_HIDE = true;
	public static final boolean DONT_AUTO_HIDE = false;

	// default constructor - shows for a default number of seconds and auto-hides
	// EXAMPLE: SplashScreen ss = new SplashScreen();
	public SplashScreen() {
		this(AUTO_HIDE, DEFAULT_SPLASHTIME);
	}

	// constructor that auto-hides after the given number of milliseconds
	// EXAMPLE: SplashScreen ss = new SplashScreen(5000);	// show for 5 seconds
	public SplashScreen(long millis) {
		this(AUTO_HIDE, millis);
	}

	// constructor with autoHide support (with a false value for autoHide
	// you have to hide it manually later by calling hide())
	// EXAMPLE: SplashScreen ss = new SplashScreen(SplashScreen.DONT_AUTO_HIDE, 5000);
	public SplashScreen(boolean autoHide, long millis) {
		super();
		this.autoHide = autoHide;
		this.splashTime = millis;

		// A Window needs an owner Frame. The shared hiddenFrame fills that role and is never shown
		// itself.
		w = new Window(hiddenFrame);
		
		Container container = new InsetPanel(new BorderLayout(), 1, 1, 2, 2);
		
		w.setBackground(Color.black);
		w.add(container);
		
		Component comp = new ImageCanvas("images/emu_logo.gif", ImageCanvas.RESOURCE);
		comp.setBackground(Color.white);
		container.add(BorderLayout.NORTH, comp);
		
		comp = new ImageCanvas("images/eloader.gif", ImageCanvas.RESOURCE);
		comp.setBackground(Color.white);
		((ImageCanvas)comp).xoffset = 80;	// move logotype 80 pixels to the right
		container.add(BorderLayout.SOUTH, comp);
				
		w.pack();						// size the window to fit its contents
		w.toFront();
				
		// center window on screen
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension wSize = w.getSize();
		// Example: a 1024x768 screen and a 400x200 window give the location (312, 284).
		w.setLocation((screenSize.width - wSize.width) / 2, (screenSize.height - wSize.height) / 2);
		
		show();

		// Timing starts after the window is visible, so the minimum time counts from when it
		// appears.
		startTime = System.currentTimeMillis();

		// Without autoHide the caller must call hide() or hide(true).
		if (autoHide)
			start();
	}

	// hides the splash screen on a separate thread once the splash time has elapsed
	public void start() {
		thread = new Thread(this, "SplashScreen Thread");
		thread.start();
    }
	
	public void run() {
		hideEventually();
	}

	private  void show() {
		w.setVisible(true);
		opened = true;
	}

	public  void hide() {
		w.dispose();
		opened = false;
	}

	/**
	 * hide(true) honours the minimum display time and blocks the calling thread until it has
	 * passed.
	 */
	public  void hide(boolean inclMin) {
		if (inclMin) {
			hideEventually();
		} else {
			hide();
		}
	}

	public  void hideEventually() {
		// This is the remaining time. Zero or negative means hide at once, and an interrupt cuts
		// the wait short and hides early.
		long currSplashTime = (startTime + splashTime) - System.currentTimeMillis();
		if (currSplashTime > 0) {
			try {
				Thread.sleep(currSplashTime);
			} catch (InterruptedException e) {
			}
		}
		hide();
	}

}
