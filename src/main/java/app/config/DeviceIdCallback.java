/*
 * Keeps the last supported id in a static field; an unsupported report leaves the earlier value,
 * or null, in place.
 */
package app.config;

/**
 * Receives the device id (OAID) from the device-id SDK.
 */
public class DeviceIdCallback {
    public static String oaid;

    public static void onIdsAvailable(boolean supported, String id) {
        if (supported) {
            oaid = id;
        }
    }
}
