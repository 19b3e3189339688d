package app.clean.model;

import app.clean.detail.CleanCategoryItem;
import app.scheduler.api.ApiMarker;
import app.scheduler.api.ResultListener;

import java.util.List;

/**
 * Controller contract for a clean screen: item list, sizes, scan state, the clean itself and the
 * amount shown while the phone counts as recently cleaned.
 */
public interface CleanController extends ApiMarker, ResultListener<CleanControllerListener> {
    List<CleanCategoryItem> getItems();
    void resetCategories();
    boolean isRecentlyCleaned();
    boolean hasResult();
    long getTotalSize();
    long getFoundSize();
    void cleanSelected();
    void startScan();
    String getLastFoundPath();
    boolean isScanning();
    void setRecentSize(long size);
    int takeRecentShare(boolean last);
}
