///// System Status Poller /////


class MidiSystemStatusPoller implements Runnable 
{
	private Thread thread;
	private boolean runFlag = true;
	private MidiSystemStatus sysStat;

	public void start()
	{
		thread = new Thread(this, "MidiSystemStatusPoller");
		thread.setDaemon(true);
		thread.start();
	}

	public void stop()
	{
		// Clearing runFlag ends the loop and the interrupt cuts short the 50 ms sleep; join then
		// waits for run to return.
		runFlag = false;
		thread.interrupt();
		try {
			thread.join();
		}
		catch(InterruptedException e){}
	}

	public void run()
	{

		while(runFlag == true) {

			// At most one status is taken per pass, and it reaches the listeners before
			// statusHandled is reported back.
			if(MidiSystem.statusChanged()) {
				sysStat = MidiSystem.getNextStatus();
				if(Application.getDebugState())
					System.out.println("MidiSystemStatus change: "+sysStat.paramString());
				MidiSystem.distributeStatusChange(sysStat);
				MidiSystem.statusHandled(sysStat);
			}

					
				// sleep
			try {
				Thread.sleep(50);
			}
			catch(InterruptedException e){}
	
		}
		System.out.println("MidiSystemStatusPoller.run exiting.");
	}
}
