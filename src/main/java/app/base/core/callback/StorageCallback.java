/*
 * Each method takes no arguments, and onOther covers any result kind that has no method of its
 * own.
 */
package app.base.core.callback;

/**
 * One callback per result type; AppUtils.dispatchResult calls the one that matches the type.
 */
public interface StorageCallback {

    void onClean();

    void onBoost();

    void onCoolDown();

    void onBatterySaver();

    void onDeepClean();

    void onDeepBoost();

    void onWechatClean();

    void onVideoClean();

    void onCleanSizeResult();

    void onSecurity();

    void onWifiBoost();

    void onWifiConnected();

    void onNetworkSpeed();

    void onAntiFreeload();

    void onMobileBoost();

    void onSafeCheck();

    void onOther();
}
