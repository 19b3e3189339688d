/*
 * Listener for the recycle and space-manager service, with empty defaults so subclasses override
 * only what they need. BooleanCallback, MapCallback, CacheMapCallback and SizeCallback call
 * onAllSelectedChanged, onFilesMapped and onDeleted on it.
 */
package app.core.service;

import com.alvaza.cmwifi.bean.evmelix.IFile;
import com.alvaza.cmwifi.bean.evmelix.RecycleGroupBean;

import java.util.List;
import java.util.WeakHashMap;

public class RecycleListener {
    public void onGroupsRestored(List<RecycleGroupBean> groups) {
    }

    public void onGroupsUpdated(List<RecycleGroupBean> groups) {
    }

    public void onAllSelectedChanged(boolean selected) {
    }

    public void onFilesMapped(WeakHashMap<Integer, List<IFile>> map) {
    }

    public void onGroupsRefreshed(List<RecycleGroupBean> groups, boolean selected) {
    }

    public void onDeleted(long freedSize) {
    }

    public void onSelectedSizeChanged(long size) {
    }
}
