package app.clean.group;

import app.clean.item.CleanItem;
import app.ui.header.HeaderItem;

import android.content.Context;

/**
 * Group contract whose size, name and stop action need a Context.
 */
public interface CleanGroupNode extends CleanItem, HeaderItem {
    long computeSize(Context context);

    void killProcess(Context context);

    String getDisplayName(Context context);
}
