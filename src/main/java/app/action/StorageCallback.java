/*
 * Each method takes no arguments and returns nothing, so an implementer learns which optimisation
 * kind is meant only from which method is called.
 */
package app.action;

/**
 * One callback per optimisation type; AppUtils.dispatchAction calls the one for a type.
 */
public interface StorageCallback {
    void onStorageBoost();

    void onWifiBoost();

    void onCpuCool();

    void onMemoryBoost();

    void onStorageClean();

    void onJunkClean();

    void onMobileBoost();

    void onBatteryCool();

    void onDeepClean();

    void onSecurityScan();

    void onSpeedTest();

    void onSignalCheck();

    void onDeviceInfo();

    void onNotificationClean();

    void onAppManage();

    void onVirusScan();

    void onNetworkCheck();
}
