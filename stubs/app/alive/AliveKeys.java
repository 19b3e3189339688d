package app.alive;

/**
 * Stand-in for the keep-alive SDK's key holder: the secret it would sign its requests with.
 */
public class AliveKeys {
    public static String secret = "";
}
