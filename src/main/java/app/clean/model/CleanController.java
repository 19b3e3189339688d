package app.clean.model;

import app.clean.detail.CleanCategoryItem;
import app.scheduler.api.ApiMarker;
import app.scheduler.api.ResultListener;

import java.util.List;

public interface CleanController extends ApiMarker, ResultListener<CleanItem> {
    /**
     * Controller contract for a clean screen: item list, selection, sizes, scan state and clean
     * lifecycle.
     */
    List<CleanCategoryItem> getItems(); void selectAll(); boolean isAllSelected(); boolean isScanning(); long getTotalSize(); long getCleanedSize(); void onCleanStart(); void onCleanFinished(); String getSummaryText();
    boolean isEmpty();
    void setScanProgress(long second);
    int getSelectedCount(boolean isSelection);
}
