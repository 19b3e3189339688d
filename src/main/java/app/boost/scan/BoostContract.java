package app.boost.scan;

import app.clean.group.CleanGroupNode;
import app.scheduler.api.ResultListener;
import app.scheduler.api.ServiceMarker;

import java.util.List;

/**
 * In BoostPresenter, startScan and startKill return false while a run of that kind is active.
 */
public interface BoostContract extends ResultListener<BoostView>, ServiceMarker {
    int getSelectedCount();


    boolean startScan();
    List<CleanGroupNode> getItems();

    /** Handles the selected items on a background task. */
    boolean startKill();
}
