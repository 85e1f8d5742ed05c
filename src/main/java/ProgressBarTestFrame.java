/*
 * Drives two progress bars, one horizontal and one vertical, over the same 0 to 200 range so their
 * drawing and value reporting can be watched together. The Start button launches a worker thread
 * whose run loop calls change every delay milliseconds until stop clears running; Change steps the
 * value once by hand and Direction flips countingUp. Each step moves the value by increment,
 * reversing at either bound, and writes it to both bars and the three labels.
 */
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ProgressBarTestFrame extends Frame implements Runnable
{
	ProgressBar pb;
	ProgressBar pb2;
	Thread t;
	int barWidth = 200;
	int barHeight = 12;
	int min = 0;
	int max = 200;
	int value = 0;
	int delay = 50;
	int increment = 1;
	boolean countingUp = true;
	
	Button startButton;
	Button stopButton;
	Button incButton;
	Button directionButton;
	
	/**
	 * Volatile so the worker thread sees the false written by stop from the event thread and
	 * leaves its loop.
	 */
	volatile boolean running = true;

	Label valueLabel;
	Label progressLabel;
	Label percentLabel;
	
	///////////////////////////////////////////////////////////////////////////
	
	public ProgressBarTestFrame()
	{
		super();

		setLayout(new FlowLayout());
	
		pb = new ProgressBar(min,max,ProgressBar.HORIZONTAL);
		add(pb);
		
		pb2 = new ProgressBar(min,max,ProgressBar.VERTICAL);
		add(pb2);


		valueLabel = new Label("000");
		add(valueLabel);

		percentLabel = new Label("00.00 %");
		add(percentLabel);

		progressLabel = new Label("00.00 %");
		add(progressLabel);

		startButton = new Button("Start");
		add(startButton);
		startButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				start();
			}
		});

		stopButton = new Button("Stop");
		add(stopButton);
		stopButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				stop();
			}
		});

		incButton = new Button("Change");
		add(incButton);
		incButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				change();
			}
		});

		directionButton = new Button("Direction");
		add(directionButton);
		directionButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				countingUp = !countingUp;
			}
		});

		pack();

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent ev) {
				stop();
				setVisible(false);
			}
			public void windowActivated(WindowEvent ev) {}
			public void windowDeactivated(WindowEvent ev) {}
		});


	}

	///////////////////////////////////////////////////////////////////////////
	
	void start(){
		// A non-null thread means a worker is already running, so a second Start does nothing.
		if (t != null) return;
		t = new Thread(this);
		running = true;
		t.start();
	}

	///////////////////////////////////////////////////////////////////////////
	
	void stop()
	{
		if (t != null) {
			try {
				running = false;
				// Waits for the worker to finish its current step and sleep, about delay
				// milliseconds at most, before t is cleared.
				t.join();
			} catch (InterruptedException ev) {}
		}
		t = null;
	}
	
	///////////////////////////////////////////////////////////////////////////
	
	void change()
	{
		if (countingUp) {
			value += increment;
			// Clamps and reverses at the bound: counting up from 200 with increment 1 gives 201,
			// so value becomes 200 and the next step gives 199.
			if (value > max) {
				value = max;
				countingUp = false;
			}
		} else {
			value -= increment;
			if (value < min) {
				value = min;
				countingUp = true;
			}
		}
		
		pb.setValue(value);
		pb2.setValue(value);

		valueLabel.setText(Integer.toString(pb.getValue()));
		// Shows the bar's fraction and whole percent, e.g. value 50 gives 0.25 and 25%.
		percentLabel.setText(Double.toString(pb.getPercentComplete()));
		progressLabel.setText(Integer.toString(pb.getProgress()) + "%");
	}

	
	///////////////////////////////////////////////////////////////////////////
	
	public void run()
	{			
		while (running) {
			change();
			try { Thread.sleep(delay); } catch (InterruptedException ev) {};
		}
		
		t = null;
	}
		
}
