/*
 * Storage and tuning service. It reads external storage totals through StatFs, and in runAction it
 * turns an action type into a result level, mostly random. runAction resets boostLevel, hands a
 * callback to AppUtils.dispatchAction and returns whatever level the chosen callback left. Storage
 * boost, junk clean, storage clean, deep clean and battery cooling notify listeners; other types
 * only set the level or do nothing.
 */
package app.storage;

import app.action.StorageCallback;
import app.ServiceLocator;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.StatFs;

import app.boost.scan.BoostContract;
import app.util.AppUtils;
import app.scheduler.api.TaskScheduler;
import app.suggest.SuggestionPolicy;
import app.util.ViewUtils;

import cm.lib.core.im.CMObserver;

import java.util.Random;

public class StorageInfoImpl extends CMObserver<StorageInfo.StorageListener> implements StorageInfo {
    /**
     * Written by the callbacks and read back by runAction. It is shared across calls, so each
     * runAction starts it at 0.
     */
    public int boostLevel;
    /**
     * Looked up on the first storage clean and reused afterwards.
     */
    public BoostContract cleanHelper;

    public StorageInfoImpl() {
        TaskScheduler scheduler = ServiceLocator.getInstance().create(TaskScheduler.class);
        SuggestionPolicy policy = ServiceLocator.getInstance()
                .create(SuggestionPolicy.class, null);
    }

    @Override
    public long getAvailableBytes() {
        return queryStorageBytes(false);
    }

    @Override
    public long getTotalBytes() {
        return queryStorageBytes(true);
    }

    @Override
    public int runAction(int type) {
        // The return value carries a level only if dispatchAction runs the callback before
        // returning. Otherwise the 0 set here comes back.
        this.boostLevel = 0;
        Random random = new Random();
        AppUtils.dispatchAction(type, new StorageCallback() {
            @Override
            @SuppressLint("ApplySharedPref")
            public void onStorageBoost() {
                // The level is 1 or 2. Example: stored 8 with level 2 stores 6. Stored 3 is first
                // raised to 5, so it stores 4 or 3.
                boostLevel = random.nextInt(2) + 1;
                int storedValue = ViewUtils.getInt("KEY_STORAGE_VALUE", 5);
                // The stored value never drops below 5 before the boost is subtracted
                AppUtils.putInt("KEY_STORAGE_VALUE", (storedValue >= 5 ? storedValue : 5) - StorageInfoImpl.this.boostLevel);
                StorageInfoImpl.this.notifyListeners(StorageListener::onBoosted);
            }

            @Override
            public void onWifiBoost() {
                // nextInt(2) gives 0 or 1, so the level is 40 or 50. It is saved, but no listener
                // is told.
                int level = ((new Random().nextInt(2) + 4) * 10);
                AppUtils.putInt("pull_wifi_boost", level);
                StorageInfoImpl.this.boostLevel = level;
            }

            @Override
            public void onCpuCool() {
                // The level is 1 to 9, and nothing is stored or notified.
                boostLevel = new Random().nextInt(9) + 1;
            }

            @Override
            public void onMemoryBoost() {
                // The level is 2 to 6, and nothing is stored or notified.
                boostLevel = random.nextInt(5) + 2;
            }

            @Override
            @SuppressLint("ApplySharedPref")
            public void onStorageClean() {
                if (cleanHelper == null) {
                    cleanHelper = ServiceLocator
                            .getInstance().create(BoostContract.class, null);
                }
                boostLevel = cleanHelper.getSelectedCount();
                StorageInfoImpl.this.notifyListeners(StorageListener::onStorageCleaned);
            }

            @Override
            public void onJunkClean() {
                // Junk cleaning follows the storage-boost path, including its stored value and
                // onBoosted notice.
                onStorageBoost();
            }

            @Override
            public void onMobileBoost() {
                // Same 40-or-50 rule as the Wi-Fi boost, under its own key.
                int level = ((new Random().nextInt(2) + 4) * 10);
                AppUtils.putInt("pull_mobile_boost", level);
                StorageInfoImpl.this.boostLevel = level;
            }

            @Override
            @SuppressLint("ApplySharedPref")
            public void onBatteryCool() {
                // The level is 5 to 9, and it drops to 1 when the stored temperature is lower.
                // Example: stored 4 with level 6 gives level 1.
                boostLevel = random.nextInt(5) + 5;
                int temperature = ViewUtils.getInt("KEY_BATTERY_TEMPATURE_VALUE", 5);
                if (temperature < StorageInfoImpl.this.boostLevel) {
                    StorageInfoImpl.this.boostLevel = 1;
                }
                int newValue;
                // Above 35 the new value is 35 - (0..4) - 2, so 29 to 33, and the level becomes
                // the drop. Example: temperature = 40 and nextInt gives 1, so the new value is 32
                // and the level is 8.
                if (temperature > 35) {
                    newValue = (35 - random.nextInt(5)) - 2;
                    StorageInfoImpl.this.boostLevel = temperature - newValue;
                } else if (temperature - StorageInfoImpl.this.boostLevel > 5) {
                    newValue = temperature - StorageInfoImpl.this.boostLevel;
                } else {
                    newValue = 5;
                }
                AppUtils.putInt("KEY_BATTERY_TEMPATURE_VALUE", newValue);
                StorageInfoImpl.this.notifyListeners(StorageListener::onCooled);
            }

            @Override
            public void onDeepClean() {
                // Deep cleaning reuses the storage-clean path and its notification.
                onStorageClean();
            }

            // This type and the ones after it change nothing, so runAction returns 0 for them.
            @Override
            public void onSecurityScan() {
            }

            @Override
            public void onSpeedTest() {
            }

            @Override
            public void onSignalCheck() {
            }

            @Override
            public void onDeviceInfo() {
            }

            @Override
            public void onNotificationClean() {
            }

            @Override
            public void onAppManage() {
            }

            @Override
            public void onVirusScan() {
            }

            @Override
            public void onNetworkCheck() {
            }
        });
        return this.boostLevel;
    }

    @Override
    public String getTotalSizeText() {
        // A failed read reaches AppUtils.formatSize as 0, and the same holds for the
        // available-size text.
        return AppUtils.formatSize(queryStorageBytes(true));
    }

    // Total or free bytes of external storage, 0 when they cannot be read
    public final long queryStorageBytes(boolean total) {
        try {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return total ? statFs.getTotalBytes() : statFs.getAvailableBytes();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public String getAvailableSizeText() {
        return AppUtils.formatSize(queryStorageBytes(false));
    }
}
