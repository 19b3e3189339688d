package app.util;

/**
 * Process-wide switch held in a plain static field with no synchronization.
 */
public class GlobalFlags {

    public static boolean enabled;
}
