package app.clean.model;

/**
 * Listens to the clean controller. CleanCallback tells it that the scan ended.
 */
public interface CleanControllerListener {
    /** The category with this depth changed its state. */
    void onItemChanged(int depth);

    /** The scan started or found a file: the found size and the last found path changed. */
    void onScanProgress();

    /** The scan ended and the items hold its results. */
    void onScanFinished();
}
