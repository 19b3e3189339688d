package app.alive;

/**
 * Stand-in for the keep-alive SDK's URL builder for its report server.
 */
public class AliveUrls {
    public static String host;

    public static String buildUrl(String path) {
        return "https://" + host + path;
    }
}
