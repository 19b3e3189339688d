/*
 * Drives a recycle-bin cleaning screen and pushes every change to registered RecycleListener
 * observers. It tracks two kinds of selection: files per type, held by a model, and day groups of
 * bin records, held in groups. initModel must run first; before it, reads return zero or empty
 * lists and the selection calls do nothing. loadBinGroups builds groups on a TaskScheduler worker
 * and swaps them into the shared list in onDone. restoreSelected and deleteFromBin walk that list
 * on the worker, restore or delete the selected files, and drop groups left empty. Both use the
 * scheduler that loadBinGroups creates.
 */
package app.core.service;

import android.content.Intent;
import android.net.Uri;

import app.util.AppUtils;
import app.ServiceLocator;
import app.scheduler.api.MessageTask;
import app.scheduler.api.TaskScheduler;
import app.storage.StorageInfo;
import app.util.ViewUtils;

import cm.lib.core.im.CMObserver;

import com.alvaza.cmwifi.HApplication;
import com.alvaza.cmwifi.bean.evmelix.FileBean;
import com.alvaza.cmwifi.bean.evmelix.IFile;
import com.alvaza.cmwifi.bean.evmelix.RecycleGroupBean;

import lib.orm.core.LiteOrm;
import lib.orm.core.db.assit.QueryBuilder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;

public class RecycleCleanPresenter extends CMObserver<RecycleListener> implements RecycleContract {

    /**
     * Cleared and refilled in place by loadBinGroups, and pruned by restoreSelected and
     * deleteFromBin. This class never reassigns it, so a list returned by getGroups stays the live
     * one.
     */
    public List<RecycleGroupBean> groups = new ArrayList<>();
    /**
     * Bytes selected in type 0. It is set from the model by toggleFile and setTypeSelected, and
     * lowered by onDeleted.
     */
    public long selectedPhotoSize = 0;
    public boolean allSelected; //是否全选
    /**
     * toggleGroupSelected and toggleAllGroups keep this count so that allSelected can be decided
     * by comparing it with groups.size().
     */
    public int selectedGroupCount; //选择的项数
    public boolean typeAllSelected; //当前类型是否全选

    /**
     * Null until initModel. Every method here except initModel checks it before use.
     */
    public EvmeLixContract recycleModel;
    public StorageInfo storageInfo;
    /**
     * Created lazily in loadBinGroups. restoreSelected and deleteFromBin schedule on it directly,
     * so they expect loadBinGroups to have run.
     */
    public TaskScheduler taskExecutor;

    /**
     * initModel registers this with the model. Each model event is wrapped in a callback object
     * and passed to notifyListeners.
     */
    public EvmeLixListener recycleListener = new EvmeLixListener() {
        @Override
        public void onDeleted(int type, long size) {
            // Only type 0 lowers selectedPhotoSize, which matches toggleFile setting it only
            // for type 0.
            if (type == 0) {
                selectedPhotoSize -= size;
            }

            // Observers hear about the freed bytes for every type, not only for photos.
            notifyListeners(new SizeCallback(size));
        }

        @Override
        public void onSelectAllChanged(boolean selected) {
            // Keeps typeAllSelected in step with the model's own select-all state.
            typeAllSelected = selected;
            notifyListeners(new BooleanCallback(selected));
        }

        @Override
        public void onFilesLoaded(WeakHashMap<Integer, List<IFile>> caches) {
            notifyListeners(new MapCallback(caches));
        }
    };

    @Override
    public List<RecycleGroupBean> getGroups() {
        return groups;
    }

    @Override
    public long getCachedSize(int type) {
        // Zero until initModel has created the model.
        return recycleModel == null ? 0 : recycleModel.getCachedSize(type);
    }

    @Override
    public long getSelectedBytes() {
        return selectedPhotoSize;
    }

    @Override
    public boolean isAllSelected() {
        return allSelected;
    }

    @Override
    public void setTypeSelected(int type, boolean select) {
        // Does nothing before initModel, or when the model has no list for this type.
        if (recycleModel != null) {
            List<IFile> files = recycleModel.getFiles(type);
            if (files != null) {
                for (IFile file : files) {
                    file.setSelect(select);
                }

                typeAllSelected = select;
                // Read after the loop, so it reflects the flags just set.
                long selectedSize = recycleModel.getSelectedSize(type);
                // As in toggleFile, the photo group's selected size is kept for the photo pager.
                if (type == 0) {
                    selectedPhotoSize = selectedSize;
                }
                notifyListeners(listener -> listener.onSelectedSizeChanged(selectedSize));
            }
        }
    }

    @Override
    public boolean isTypeAllSelected() {
        return typeAllSelected;
    }

    @Override
    public WeakHashMap<Integer, List<IFile>> emptyFilesByType() {
        // Same shape as the fallback in loadFiles: an empty list for each key from 0 to 4.
        WeakHashMap<Integer, List<IFile>> caches = new WeakHashMap<>();

        for (int i = 0; i < 5; i++) {
            caches.put(i, new ArrayList<>());
        }

        return caches;
    }

    @Override
    public void initModel() {
        recycleModel = ServiceLocator.getInstance().createInstance(EvmeLixContract.class, null);
        // The model reports through recycleListener, so without this call no model event would
        // reach observers.
        recycleModel.setListener(recycleListener);
        storageInfo = ServiceLocator.getInstance().createInstance(StorageInfo.class, null);
    }

    @Override
    public void loadFiles() {
        if (recycleModel != null) {
            recycleModel.loadFiles();
        } else {
            // With no model, observers still receive an empty list for each of types 0 to 4
            // instead of no answer.
            WeakHashMap<Integer, List<IFile>> files = new WeakHashMap<>();
            files.put(0, new ArrayList<>());
            files.put(1, new ArrayList<>());
            files.put(2, new ArrayList<>());
            files.put(3, new ArrayList<>());
            files.put(4, new ArrayList<>());
            notifyListeners(new CacheMapCallback(files));
        }
    }

    @Override
    public float getProgress(long cached, long scanned) {
        // Returns cached/scanned with a floor of 0.005. For cached 1 and scanned 1000 the ratio is
        // 0.001, so 0.005 is returned; cached 300 gives 0.3. Float division does not throw:
        // scanned 0 gives Infinity, or NaN when cached is also 0, and NaN fails the comparison and
        // is returned. Without storageInfo only the floor is returned.
        return (storageInfo == null
                ? 0.005f
                : ((float) cached / (float) scanned < 0.005f ? 0.005f : (float) cached / (float) scanned));
    }

    @Override
    public List<IFile> getAudioFiles() {
        // Before initModel, each getter returns a new empty list.
        return recycleModel == null ? new ArrayList<>() : recycleModel.getAudioFiles();
    }

    @Override
    public List<IFile> getDocumentFiles() {
        return recycleModel == null ? new ArrayList<>() : recycleModel.getDocumentFiles();
    }

    @Override
    public List<IFile> getPhotoFiles() {
        return recycleModel == null ? new ArrayList<>() : recycleModel.getPhotoFiles();
    }

    @Override
    public List<IFile> getVideoFiles() {
        return recycleModel == null ? new ArrayList<>() : recycleModel.getVideoFiles();
    }

    @Override
    public List<IFile> getApkFiles() {
        return recycleModel == null ? new ArrayList<>() : recycleModel.getApkFiles();
    }

    @Override
    public void toggleGroupSelected(RecycleGroupBean group) {
        boolean select = !group.isSelect();
        group.setSelect(select);
        group.changeChildSelectState(select);
        // Example: with 3 groups and a count of 2, selecting the third makes the count 3, which
        // equals the size, so allSelected becomes true.
        selectedGroupCount += (select ? 1 : -1);
        allSelected = groups != null && selectedGroupCount == groups.size();
    }

    @Override
    public void deselectType(int type) {
        // Set here as well, because setTypeSelected leaves the flag untouched when there is no
        // model or no list for the type.
        typeAllSelected = false;
        setTypeSelected(type, false);
    }

    @Override
    public void toggleFile(int type, int position) {
        if (recycleModel != null) {
            // position indexes the model's list for this type.
            recycleModel.toggleSelect(type, position);
            long selectedSize = recycleModel.getSelectedSize(type);
            // Only type 0 feeds selectedPhotoSize. The selected size of other types is only
            // reported.
            if (type == 0) {
                selectedPhotoSize = selectedSize;
            }
            notifyListeners(new SelectedSizeCallback(selectedSize));
        }
    }

    @Override
    public void deleteSelected(int type) {
        if (recycleModel == null) {
            return;
        }

        // The model reports the freed bytes back through onDeleted.
        typeAllSelected = false;
        recycleModel.deleteSelected(type);
    }

    @Override
    public void reset() {
        if (recycleModel != null) {
            // Only the model is cleared; groups and the selection counters keep their values.
            recycleModel.clear();
        }
    }

    @Override
    public void toggleAllGroups() {
        // The flag flips even with no groups; in that case the count drops to 0 and no one is
        // notified.
        allSelected = !allSelected;

        if (groups != null && !groups.isEmpty()) {
            for (RecycleGroupBean group : groups) {
                group.setSelect(allSelected);
                group.changeChildSelectState(allSelected);
            }

            selectedGroupCount = allSelected ? groups.size() : 0;
            notifyListeners(listener -> listener.onGroupsRefreshed(groups, allSelected));
        } else {
            selectedGroupCount = 0;
        }
    }

    @Override
    public void loadBinGroups() {
        if (taskExecutor == null) {
            taskExecutor = ServiceLocator.getInstance().createInstance(TaskScheduler.class);
        }

        taskExecutor.schedule(new MessageTask() {
            // Filled on the worker; groups and the counters change only on the main thread, where
            // the screen reads and toggles them.
            final List<RecycleGroupBean> loaded = new ArrayList<>();

            @Override
            public void onDone() {
                // Clears the selection state and the list before refilling, so no stale group or
                // count survives a reload.
                allSelected = false;
                selectedGroupCount = 0;
                groups.clear();
                groups.addAll(loaded);
                notifyListeners(listener -> listener.onGroupsRefreshed(groups, allSelected));
            }

            @Override
            public void onRun() {
                // one group per day of the last seven days, looked up by delete date
                int count = 0;
                while (count < 7) {
                    RecycleGroupBean group = new RecycleGroupBean();
                    // Steps back one whole day per loop from the time getTodayTime(0, 0, 0)
                    // returns, at 86,400,000 ms per day; for example, count 2 subtracts
                    // 172,800,000. Only records whose deleteDate equals this exact value match.
                    long curTime = AppUtils.getTodayTime(0, 0, 0) - count * (60 * 24) * 60 * 1000L;

                    LiteOrm databaseHelper = ViewUtils.getDatabase();
                    QueryBuilder<FileBean> builder = new QueryBuilder<>(FileBean.class);
                    // The timestamp is bound as a query argument rather than written into the
                    // clause.
                    builder.whereBuilder.where = "deleteDate=?";
                    builder.whereBuilder.whereArgs = new Long[]{curTime};

                    List<FileBean> records = databaseHelper.query(builder);
                    // Days with no records add no group, so loaded holds at most seven groups,
                    // newest day first.
                    if (records != null && records.size() > 0) {
                        // The label uses the device's default locale.
                        group.setDate(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(curTime)));
                        group.getList().addAll(records);
                        group.setSelect(false);
                        loaded.add(group);
                    }

                    count = count + 1;
                }
            }
        });
    }

    @Override
    public long getSelectedBinSize() {
        // Sums getSelectSize over all groups; the result is 0 when there are no groups.
        long totalSize = 0;
        if (groups != null && !groups.isEmpty()) {
            for (RecycleGroupBean group : groups) {
                totalSize += group.getSelectSize();
            }
        }
        return totalSize;
    }

    /**
     * The lock is held only while the task is queued; the walk itself runs later on the worker.
     */
    @Override
    public synchronized void restoreSelected() {
        taskExecutor.schedule(new MessageTask() {
            @Override
            public void onDone() {
                // Observers get the pruned groups, then loadFiles reloads the per-type lists so
                // restored files drop out of them.
                notifyListeners(listener -> listener.onGroupsRestored(groups));
                loadFiles();
            }

            @Override
            public void onRun() {
                try {
                    if (groups == null || groups.size() <= 0) {
                        return;
                    }

                    Iterator<RecycleGroupBean> iterator = groups.iterator();

                    while (iterator.hasNext()) {
                        RecycleGroupBean group = iterator.next();
                        Iterator<IFile> fileIterator = group.getList().iterator();

                        while (fileIterator.hasNext()) {
                            IFile file = fileIterator.next();
                            // move the file back to its original path and let the media scanner pick it up
                            if (file.isSelect() && AppUtils.moveFile(file.getDeletePath(), file.getPath())) {
                                AppUtils.deleteFile(file.getDeletePath(), false);
                                AppUtils.deleteRecord((FileBean) file);
                                group.removeChild(file);
                                fileIterator.remove();
                                // Asks the media scanner to index the restored file at its
                                // original path.
                                HApplication.appContext.sendBroadcast(
                                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath())))
                                );
                            }
                        }

                        // A group becomes empty only when every one of its files was restored.
                        if (group.getList().size() <= 0) {
                            iterator.remove();
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    @Override
    public void deleteFromBin() {
        taskExecutor.schedule(new MessageTask() {
            @Override
            public void onDone() {
                // Unlike restoreSelected, this reports the pruned groups and does not reload the
                // per-type lists.
                notifyListeners(listener -> listener.onGroupsUpdated(groups));
            }

            @Override
            public void onRun() {
                try {
                    if (groups == null || groups.size() <= 0) {
                        return;
                    }
                    try {
                        Iterator<RecycleGroupBean> iterator = groups.iterator();
                        while (iterator.hasNext()) {
                            RecycleGroupBean group = iterator.next();
                            Iterator<IFile> fileIterator = group.getList().iterator();

                            while (fileIterator.hasNext()) {
                                IFile file = fileIterator.next();
                                // Only selected files whose bin copy is actually deleted lose
                                // their record and leave the group; the rest stay listed.
                                if (file.isSelect() && AppUtils.deleteFile(file.getDeletePath(), false)) {
                                    AppUtils.deleteRecord((FileBean) file);
                                    group.removeChild(file);
                                    fileIterator.remove();
                                }
                            }
                            if (group.getList().size() <= 0) {
                                iterator.remove();
                            }
                        }
                    } catch (Exception e) {
                        // The inner catch prints the exception; the outer catch swallows anything
                        // else without a report.
                        e.printStackTrace();
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }
}
