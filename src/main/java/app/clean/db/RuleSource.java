/*
 * Combines service lookup with ResultListener registration of LoadListener objects. init starts
 * loading with a context, isReady checks whether loading is done, and getPkgIds reads the loaded
 * ids.
 */
package app.clean.db;

import android.content.Context;

import app.scheduler.api.ResultListener;
import app.scheduler.api.ServiceMarker;

import java.util.List;

/**
 * The clean rules: loaded once from the rule databases; listeners hear when they are ready.
 */
public interface RuleSource extends ServiceMarker, ResultListener<LoadListener> {
    void init(Context context);

    boolean isReady();

    /** The ids of the installed packages, as the rule databases key them. */
    List<Long> getPkgIds();
}
