/*
 * Looks up an optional override class by name under a fixed package prefix through the context's
 * class loader, and falls back to a given default class when none loads. newChannelInstance
 * creates an instance through the no-argument constructor. loadChannelClass returns the Activity
 * class itself, for callers that start it.
 */
package app.util;

import android.app.Activity;
import android.content.Context;

/**
 * Lets a class under com.talletra.app replace a default class.
 */
public class ChannelClassLoader {

    /**
     * Returns null instead of throwing when the class cannot be loaded, after printing the stack
     * trace.
     */
    public static Class<?> loadClassByName(Context context, String name) {
        try {
            return context.getClassLoader().loadClass(name);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T newChannelInstance(Context context, Class<T> clazz, String name) {
        // The override class name is "com.talletra.app." + name; without one, the given default
        // class is instantiated.
        Class<?> cls = loadClassByName(context, "com.talletra.app." + name);
        if (cls == null) {
            cls = clazz;
        }
        // The class needs an accessible no-argument constructor; if creation fails, null is
        // returned. The cast to T is unchecked, so an override of the wrong type fails only where
        // the caller uses the result.
        try {
            return (T) cls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Class<Activity> loadChannelClass(Context context,
                                                   Class<? extends Activity> clazz,
                                                   String name) {
        // This cast is unchecked too; a loaded class that is not an Activity is returned as is.
        Class<Activity> cls = (Class<Activity>) loadClassByName(context, "com.talletra.app." + name);
        if (cls == null) {
            cls = (Class<Activity>) clazz;
        }
        return cls;
    }
}
