/*
 * Static holder for backend settings. The fields start empty and are not assigned in this class,
 * and prefix builds a service's base URL from host.
 */
package app.config;

/**
 * The app's backend settings, filled by the application at start.
 */
public class AppConfig {
    public static ChannelConfig channel;
    public static boolean directUrl;
    public static String host;
    public static String secret;
    public static String channelCode;
    public static boolean debug;
    public static String configUrl;
    public static String countryUrl;
    public static String logUrl;
    public static String crashUrl;
    public static String postloadUrl;
    public static String postloadRetentionUrl;
    public static String postloadRefusedUrl;

    /** The base URL of one backend service, e.g. prefix("log") for the log server. */
    public static String prefix(String service) {
        // The service name becomes a subdomain of host over HTTPS, with no trailing slash; if host
        // is still unset, the text contains null.
        return "https://" + service + "." + host;
    }
}
