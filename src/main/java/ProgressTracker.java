/**
 *  Track progress of a Trackable and displays the progress to a
 * Progressable
 * <br><br>
 * Progressability:
 * <ul>
 * <li>caller must pass in a Progressable that we can call
 * <li>caller must pass in a trackable implementation
 * <li>caller creates tracker then calls start() to begine tracking;
 * tracker runs in it's own thread. Tracker will stop itself when
 * Trackable completes or Trackable isn't progressing for more than
 * the timeout. Caller may also call stop() to stop tracker.
 * </ul>
 *
 */
public class ProgressTracker implements Runnable {

    /**
     * Values returned by getStatus().
     */
    public static final int kInited=0,
    kTracking=1,
    kCancelled=2,
    kStopped=3,
    kTrackableNotProgressing=4,
    kTimeout=5,
    kCompleted=6;

    Trackable trackable;
    Progressable progressable;
    Thread thread;
    boolean runFlag;

    private int status;
    private int result;

    /**
     * Poll interval in milliseconds between checks of the Trackable.
     */
    private int sleepTime=333;

    public ProgressTracker(Progressable progressable,
            Trackable trackable) {
        this.progressable=progressable;
        this.trackable=trackable;
        this.status=kInited;
    }

    /**
     * Daemon thread, so a running tracker does not keep the VM alive.
     */
    public void start() {
        thread=new Thread(this,"ProgressTracker");
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Must follow start(), since thread is null until then. The interrupt cuts the sleep short,
     * and join waits until run() has returned.
     */
    public void stop() {
        runFlag=false;
        thread.interrupt();

        try { thread.join(); }
        catch(InterruptedException e) { }
    }

    public void run() {
        int prevProgress=-1, prevVal=-1; //for change detection
        // The deadline moves forward only when the transferred value changes. A Trackable stuck at
        // one value for 10 s cancels the Progressable.
        long timeout=10000;//ms or 10 seconds
        runFlag=true;
        status=kTracking;
        long lastKnownGoodTime=System.currentTimeMillis()+timeout;
        // The note reads, for example, "512 of 2048 bytes transferred".
        progressable.setNote(
        new StringBuffer(String.valueOf(trackable.getValue()))
        .append(" of ")
        .append(trackable.getMax()).append(" bytes transferred")
        .toString());
        // Every exit throws InterruptedException, so all paths end in the single catch below,
        // which ends the thread.
        try {
            while(true) {
                if(!runFlag) {
                    status=kStopped;
                    trackable.stop();

                    progressable.cancel();
                    throw new InterruptedException("ProgressTracker externally stopped.");
                }
                if(System.currentTimeMillis() > lastKnownGoodTime) {
                    //Trackable isn't changing
                    progressable.cancel();
                    throw new InterruptedException("ProgressTracker timed out.");
                }
                switch(trackable.getStatus()) {
                    case Trackable.kComplete: {
                            status=kCompleted;
                            progressable.complete();
                            throw new InterruptedException("Trackable completed.");
                        }
                    case Trackable.kProgressing: {
                            // Only changed values are passed on to the Progressable.
                            int perc=trackable.getProgress();//percent
                            if(perc != prevProgress) {
                                progressable.setProgress(perc);
                                prevProgress=perc;
                            }
                            int val=trackable.getValue();
                            if(val != prevVal) {
                                progressable.setNote(
                                new StringBuffer(String.valueOf(val))
                                .append(" of ")
                                .append(trackable.getMax())
                                .append(" bytes transferred")
                                .toString());
                                prevVal=val;

                                //Reset lastKnownGoodTime
                                lastKnownGoodTime=
                                System.currentTimeMillis()+timeout;
                            }

                            Thread.sleep(sleepTime);
                            break;
                        }
                    // Any other status cancels the Progressable and ends tracking.
                    default: {
                            status=kStopped;
                            progressable.cancel();
                            throw new InterruptedException("Trackable not progressing. status: "+status);
                        }
                }
            }
        }
        catch(InterruptedException e) {
            System.err.println(e.getMessage());
        }
    }

    public int getStatus() { return status; }

    public int getResult() { return result; }



}
