/**
 * Interface with a type that can display the progress of a potentially
 * long running thread.
 */

public interface Progressable {

    /**
     * Percent value, as sent by ProgressTracker.
     */
    public void setProgress(int progress);

    public void setNote(String note);

    public void cancel();

    public void complete();
}
