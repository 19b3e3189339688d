/*
 * Listeners are RecycleListener subclasses; BooleanCallback, MapCallback, CacheMapCallback and
 * SizeCallback are the callbacks that reach them, delivering select-all changes, type-to-files
 * maps and freed byte counts. Type numbers follow the scheme EvmeLixPresenter uses to pick its
 * lists.
 */
package app.core.service;

import com.alvaza.cmwifi.bean.evmelix.IFile;
import com.alvaza.cmwifi.bean.evmelix.RecycleGroupBean;

import app.scheduler.api.ResultListener;
import app.scheduler.api.ServiceMarker;

import java.util.List;
import java.util.WeakHashMap;

/**
 * Manages the space manager's files by type (0 photos, 1 video, 2 audio, 3 documents, 4 APKs) and
 * the photo recycle bin's day groups: loading, selection, size totals, restoring and deleting.
 */
public interface RecycleContract extends ServiceMarker, ResultListener<RecycleListener> {
    void toggleGroupSelected(RecycleGroupBean recycleGroupBean);

    void restoreSelected();

    void toggleAllGroups();

    float getProgress(long current, long total);

    List<RecycleGroupBean> getGroups();

    long getSelectedBytes();

    long getSelectedBinSize();

    void initModel();

    void deleteSelected(int type);

    void reset();

    void setTypeSelected(int type, boolean selected);

    void toggleFile(int type, int position);

    void deselectType(int type);

    boolean isTypeAllSelected();

    boolean isAllSelected();

    void loadBinGroups();

    void deleteFromBin();

    void loadFiles();

    List<IFile> getPhotoFiles();

    List<IFile> getVideoFiles();

    List<IFile> getAudioFiles();

    List<IFile> getDocumentFiles();

    List<IFile> getApkFiles();

    long getCachedSize(int type);

    WeakHashMap<Integer, List<IFile>> emptyFilesByType();
}
