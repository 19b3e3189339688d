package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the device-id (OAID) SDK's result listener.
 */
public interface IIdentifierListener {
    void onIdsAvailable(boolean supported, String oaid);
}
