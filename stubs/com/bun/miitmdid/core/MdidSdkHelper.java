package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

/**
 * Stand-in for the device-id (OAID) SDK, which reads the advertising id from the vendor's system
 * service. There is no such service here: it answers "not supported" with no id.
 */
public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean logOn, IIdentifierListener listener) {
        listener.onIdsAvailable(false, null);
        return 0;
    }
}
