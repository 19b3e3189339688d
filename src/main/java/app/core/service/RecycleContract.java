package app.core.service;

import com.alvaza.cmwifi.bean.evmelix.IFile;
import com.alvaza.cmwifi.bean.evmelix.RecycleGroupBean;

import app.scheduler.api.ResultListener;
import app.scheduler.api.ServiceMarker;

import java.util.List;
import java.util.WeakHashMap;

/**
 * Manages recycle groups of files: loading, per-group and per-file selection, size totals,
 * progress and cleaning. Indexes address groups and their children.
 */
public interface RecycleContract extends ServiceMarker, ResultListener<RecycleListener> {
    void addGroup(RecycleGroupBean recycleGroupBean);

    void cancel();

    void cleanSelected();

    /**
     * Progress for current out of total.
     */
    float getProgress(long current, long total);

    List<RecycleGroupBean> getGroups();

    long getSelectedBytes();

    long getTotalSize();

    void loadGroups();

    void removeGroup(int groupIndex);

    void reset();

    void setGroupSelected(int groupIndex, boolean selected);

    void toggleFile(int groupIndex, int childIndex);

    void toggleGroup(int groupIndex);

    boolean isEmpty();

    boolean isAllSelected();

    void selectAll();

    void scan();

    void loadFiles();

    List<IFile> getPhotoFiles();

    List<IFile> getVideoFiles();

    List<IFile> getAudioFiles();

    List<IFile> getDocumentFiles();

    List<IFile> getApkFiles();

    long getCachedSize(int type);

    WeakHashMap<Integer, List<IFile>> getFilesByType();
}
