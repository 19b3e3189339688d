/*
 * Service contract for files grouped by type number: loading them, reading each type's list,
 * toggling and summing selections, deleting the selected ones and clearing all state, with
 * EvmeLixListener as the listener type.
 */
package app.core.service;

import com.alvaza.cmwifi.bean.evmelix.IFile;

import app.scheduler.api.ResultListener;
import app.scheduler.api.ServiceMarker;

import java.util.List;

public interface EvmeLixContract extends ServiceMarker, ResultListener<EvmeLixListener> {
    List<IFile> getFiles(int type);

    void toggleSelect(int type, int position);

    void clear();

    List<IFile> getDocumentFiles();

    List<IFile> getPhotoFiles();

    long getSelectedSize(int type);

    List<IFile> getVideoFiles();

    List<IFile> getApkFiles();

    void loadFiles();

    long getCachedSize(int type);

    List<IFile> getAudioFiles();

    void deleteSelected(int type);
}
