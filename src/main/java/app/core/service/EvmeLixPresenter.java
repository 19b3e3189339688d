/*
 * Keeps the space manager's files in five per-type lists (0 photos, 1 video, 2 audio, 3 documents,
 * 4 APKs) plus a per-type size cache, and tells EvmeLixListener subscribers about loads, deletions
 * and select-all state. loadFiles runs one LoadTask per type on the scheduler, waits for all five,
 * then copies FileScanner's size totals and publishes the lists in filesMap. Within this class the
 * list objects are only cleared and refilled, not replaced, so lists handed out by the getters and
 * filesMap stay current. deleteSelected moves selected photos into a dated recycle folder and a
 * database, and deletes other types outright.
 */
package app.core.service;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.ServiceLocator;
import app.scheduler.api.MessageTask;
import app.scheduler.api.TaskScheduler;
import app.util.FileScanner;
import app.util.ViewUtils;
import cm.lib.core.im.CMObserver;
import com.alvaza.cmwifi.HApplication;
import com.alvaza.cmwifi.bean.evmelix.FileBean;
import com.alvaza.cmwifi.bean.evmelix.IFile;
import app.text.TextBuilder;
import app.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;

public class EvmeLixPresenter extends CMObserver<EvmeLixListener> implements EvmeLixContract {
    /**
     * Filled by loadFiles with the five lists; the boxed keys 0 to 4 come from Integer's value
     * cache, which keeps them reachable, so the weak map does not drop these entries.
     */
    public WeakHashMap<Integer, List<IFile>> filesMap = new WeakHashMap<>();
    /**
     * Byte totals keyed by the type number as a string, e.g. "3" for documents; deleteSelected
     * lowers them and getCachedSize reads them.
     */
    public Map<String, Long> cache = new HashMap<>();
    public List<IFile> photoFiles = new ArrayList<>();
    public List<IFile> videoFiles = new ArrayList<>();
    public List<IFile> audioFiles = new ArrayList<>();
    public List<IFile> documentFiles = new ArrayList<>();
    public List<IFile> apkFiles = new ArrayList<>();
    public TaskScheduler scheduler = ServiceLocator.getInstance().get(TaskScheduler.class);

    /**
     * Loads one type's files on a scheduler thread and counts the latch down once for any type, so
     * the five posted tasks release the waiting loader.
     */
    public class LoadTask implements Runnable {
        public CountDownLatch latch;
        public int type;

        public LoadTask(CountDownLatch latch, int type) {
            this.latch = latch;
            this.type = type;
        }

        @Override
        public void run() {
            List<IFile> list = FileScanner.queryFiles(this.type);
            switch (this.type) {
                case 0:
                    photoFiles.clear();
                    photoFiles.addAll(list);
                    break;
                case 1:
                    videoFiles.clear();
                    videoFiles.addAll(list);
                    break;
                case 2:
                    audioFiles.clear();
                    audioFiles.addAll(list);
                    break;
                case 3:
                    documentFiles.clear();
                    documentFiles.addAll(list);
                    break;
                case 4:
                    apkFiles.clear();
                    apkFiles.addAll(list);
                    break;
                default:
                    break;
            }
            this.latch.countDown();
        }
    }

    @Override
    public void toggleSelect(int type, int position) {
        List<IFile> files = getFiles(type);
        // A position at or past the end of the list is ignored, but listeners are notified either
        // way.
        if (files != null && files.size() > 0 && files.size() > position) {
            files.get(position).setSelect(!files.get(position).isSelect());
        }
        // NullCheckCallback invokes no listener method here.
        notifyListeners(NullCheckCallback.INSTANCE);
    }

    @Override
    public long getCachedSize(int type) {
        // Absent types read as 0; e.g. type 3 looks up the key "3".
        return this.cache.get(String.valueOf(type)) == null ? 0 : this.cache.get(String.valueOf(type)).longValue();
    }

    @Override
    public void deleteSelected(int type) {
        Iterator<IFile> it;
        boolean deleted;
        boolean succeeded;
        String recycleDir;
        String filePath;
        // The recycle folder is the app's external DCIM dir plus /.nomedia/ and a yyyy-MM-dd
        // folder; without that external dir nothing is deleted for any type, not only photos.
        File externalDir = HApplication.context.getExternalFilesDir(Environment.DIRECTORY_DCIM);
        if (externalDir != null && externalDir.exists()) {
            recycleDir = externalDir.getAbsolutePath() + "/.nomedia/";
        } else {
            recycleDir = null;
        }
        if (TextUtils.isEmpty(recycleDir)) {
            filePath = null;
        } else {
            filePath = TextBuilder.create(recycleDir).append(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(System.currentTimeMillis()))).append("/").toString();
        }
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File dir = new File(filePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        List<IFile> files = getFiles(type);
        if (files != null) {
            long freedSize = 0;
            // An explicit iterator is used so that selected files can be dropped with it.remove()
            // while looping.
            it = files.iterator();
            deleted = false;
            while (it.hasNext()) {
                IFile file = it.next();
                if (file.isSelect()) {
                    String source = file.getPath();
                    // lower-cased file name after the last '/', or null
                    String fileName;
                    if (!TextUtils.isEmpty(source)) {
                        int lastIndexOf = source.lastIndexOf("/");
                        if (-1 != lastIndexOf) {
                            fileName = source.substring(lastIndexOf + 1).toLowerCase();
                        } else {
                            fileName = null;
                        }
                    } else {
                        fileName = null;
                    }
                    String deletePath = TextBuilder.create(filePath).append(fileName).toString();
                    // photos are copied into the dated recycle folder, other types are deleted directly
                    if (type == 0) {
                        // A photo of the same name, from another folder, may already be in
                        // today's folder: a number in front keeps both copies.
                        for (int n = 1; new File(deletePath).exists(); n++) {
                            // e.g. when a.jpg is already present, the loop tries 1_a.jpg, then
                            // 2_a.jpg, stopping at the first free name.
                            deletePath = TextBuilder.create(filePath).append(n).append("_").append(fileName).toString();
                        }
                        File df = new File(deletePath);
                        try {
                            // If the placeholder cannot be created, the file is skipped and stays
                            // selected in the list.
                            df.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                            continue;
                        }
                        succeeded = AppUtils.copyFile(source, deletePath);
                    } else {
                        succeeded = AppUtils.deleteFile(source, false);
                    }
                    if (succeeded) {
                        freedSize += file.getSize();
                        deleted = true;
                        if (type == 0) {
                            // Reached only after a successful copy: the delete date and recycle
                            // path are stored on the file, which must be a FileBean, before its
                            // database row is inserted.
                            file.setDeleteDate(AppUtils.getDate(0, 0, 0));
                            file.setDeletePath(deletePath);
                            FileBean bean = (FileBean) file;
                            // Inserts are serialised on the ViewUtils class lock.
                            synchronized (ViewUtils.class) {
                                ViewUtils.getDatabase().insert(bean);
                            }
                            // The original is deleted only once the copy and its record exist.
                            AppUtils.deleteFile(source, false);
                            Context context = HApplication.context;
                            try {
                                // The LIKE pattern source + "%" removes each image row whose path
                                // starts with the source path; SQLite errors are ignored.
                                context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data like ?", new String[]{source + "%"});
                            } catch (SQLiteException e) {
                            }
                        }
                        // Removes the file from the shared list, so the getters and filesMap no
                        // longer show it.
                        it.remove();
                        Long cacheSize = this.cache.get(String.valueOf(type));
                        // The cached total is lowered only when a positive value is present; e.g.
                        // 5000 minus a 1200-byte file leaves 3800.
                        if (cacheSize != null && cacheSize > 0) {
                            this.cache.put(String.valueOf(type), cacheSize - file.getSize());
                        }
                    }
                }
            }
            if (deleted) {
                // A copy is needed because the lambda may capture only effectively final locals,
                // and freedSize is reassigned in the loop.
                long finalResult = freedSize;
                notifyListeners(obj -> {
                    ((EvmeLixListener) obj).onDeleted(type, finalResult);
                });
            }
        }
    }

    @Override
    public void clear() {
        // Empties the lists in place, the map, this cache and FileScanner's shared size cache; any
        // exception is swallowed.
        try {
            if (this.filesMap != null) {
                this.filesMap.clear();
            }
            if (this.videoFiles != null) {
                this.videoFiles.clear();
            }
            if (this.photoFiles != null) {
                this.photoFiles.clear();
            }
            if (this.audioFiles != null) {
                this.audioFiles.clear();
            }
            if (this.documentFiles != null) {
                this.documentFiles.clear();
            }
            if (this.apkFiles != null) {
                this.apkFiles.clear();
            }
            if (this.cache != null) {
                this.cache.clear();
            }
            if (FileScanner.sizeCache != null) {
                FileScanner.sizeCache.clear();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public long getSelectedSize(int type) {
        // Besides returning the sum, this getter notifies listeners of select-all state: true only
        // when at least one file is selected and all are; e.g. 3 of 3 gives true, while 2 of 3 or
        // an empty list gives false.
        List<IFile> files = getFiles(type);
        long size = 0;
        if (files != null) {
            int selectCount = 0;
            for (IFile file : files) {
                if (file.isSelect()) {
                    size += file.getSize();
                    selectCount++;
                }
            }
            files = getFiles(type);
            if (files == null) {
                notifyListeners(obj -> {
                    ((EvmeLixListener) obj).onSelectAllChanged(false);
                });
            } else if (selectCount > 0 && selectCount == files.size()) {
                notifyListeners(obj -> {
                    ((EvmeLixListener) obj).onSelectAllChanged(true);
                });
            } else {
                notifyListeners(obj -> {
                    ((EvmeLixListener) obj).onSelectAllChanged(false);
                });
            }
        }
        return size;
    }

    @Override
    public List<IFile> getFiles(int type) {
        switch (type) {
            case 0:
                return this.photoFiles;
            case 1:
                return this.videoFiles;
            case 2:
                return this.audioFiles;
            case 3:
                return this.documentFiles;
            case 4:
                return this.apkFiles;
            default:
                // Unknown types get a fresh empty list on each call, so changes to it are lost;
                // e.g. type 7 selects nothing and deletes nothing.
                return new ArrayList<>();
        }
    }

    @Override
    public List<IFile> getPhotoFiles() {
        return this.photoFiles;
    }

    @Override
    public List<IFile> getVideoFiles() {
        return this.videoFiles;
    }

    @Override
    public List<IFile> getApkFiles() {
        return this.apkFiles;
    }

    @Override
    public List<IFile> getAudioFiles() {
        return this.audioFiles;
    }

    @Override
    public List<IFile> getDocumentFiles() {
        return this.documentFiles;
    }

    @Override
    public void loadFiles() {
        // onRun does the loading and publishing; onDone hands filesMap to listeners through
        // onFilesLoaded.
        this.scheduler.schedule(new MessageTask() {
            @Override
            public void onDone() {
                notifyListeners(obj -> {
                    ((EvmeLixListener) obj).onFilesLoaded(EvmeLixPresenter.this.filesMap);
                });
            }

            @Override
            public void onRun() {
                // The latch count matches the five posted tasks, one per type 0 to 4.
                CountDownLatch countDownLatch = new CountDownLatch(5);
                int i = 0;
                while (i < 5) {
                    LoadTask task = new LoadTask(countDownLatch, i);
                    scheduler.post(task);
                    i++;
                }
                try {
                    // If interrupted, loading goes on with whatever lists were filled so far.
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Copied only once the latch has been released.
                cache.putAll(FileScanner.sizeCache);
                filesMap.put(0, photoFiles);
                filesMap.put(1, videoFiles);
                filesMap.put(2, audioFiles);
                filesMap.put(3, documentFiles);
                filesMap.put(4, apkFiles);
            }
        });
    }
}
