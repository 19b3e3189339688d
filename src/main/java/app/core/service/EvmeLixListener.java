/*
 * Listener with empty default methods, so a subclass overrides only the load, delete or select-all
 * events it needs.
 */
package app.core.service;

import com.alvaza.cmwifi.bean.evmelix.IFile;

import java.util.List;
import java.util.WeakHashMap;

public class EvmeLixListener {
    public void onFilesLoaded(WeakHashMap<Integer, List<IFile>> map) {
    }

    public void onDeleted(int type, long freeSize) {
    }

    public void onSelectAllChanged(boolean selectAll) {
    }
}
