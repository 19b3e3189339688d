/*
 * Storage service contract: byte counts and formatted text for external storage, plus runAction.
 * Its results reach StorageListener observers as boost, cooling or clean notices.
 */
package app.storage;

import app.scheduler.api.ResultListener;
import app.scheduler.api.ServiceMarker;

public interface StorageInfo extends ResultListener<StorageInfo.StorageListener>, ServiceMarker {
    int runAction(int type);

    String getTotalSizeText();

    String getAvailableSizeText();

    long getAvailableBytes();

    long getTotalBytes();

    public interface StorageListener {

        void onBoosted();
        void onCooled();
        void onStorageCleaned();
    }
}
