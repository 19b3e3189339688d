package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import app.ServiceLocator;

/**
 * Stand-in for the MMKV key-value store, whose native library cannot load on this host: each
 * store is a SharedPreferences file of the same name, with the members the app calls.
 */
public class MMKV {
    public static final int SINGLE_PROCESS_MODE = 1;
    public static final int MULTI_PROCESS_MODE = 2;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * The mode is ignored here; real MMKV shares a MULTI_PROCESS_MODE store across processes.
     */
    public static MMKV mmkvWithID(String id, int mode) {
        return new MMKV(ServiceLocator.application.getSharedPreferences(id, Context.MODE_PRIVATE));
    }

    public boolean encode(String key, int value) {
        return prefs.edit().putInt(key, value).commit();
    }

    public int decodeInt(String key) {
        return prefs.getInt(key, 0);
    }
}
