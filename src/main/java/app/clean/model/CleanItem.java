package app.clean.model;

/**
 * Listens to the clean controller. CleanCallback casts results through it.
 */
public interface CleanItem {
    /** The category with this depth changed its state. */
    void onItemChanged(int depth);

    /** The scan started or found a file: the found size and the summary text changed. */
    void onScanProgress();

    /** The scan ended and the items hold its results. */
    void onScanFinished();
}
