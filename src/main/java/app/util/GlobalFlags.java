package app.util;

/**
 * Process-wide stop flag of the speed test's download loop, held in a plain static field with no
 * synchronization.
 */
public class GlobalFlags {

    public static boolean downloadStopped;
}
