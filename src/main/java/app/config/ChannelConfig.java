/*
 * Immutable value object: every field is final and set once from the constructor arguments, in the
 * same order.
 */
package app.config;

/**
 * The build's channel settings: backend host and secret, store channel, campaign and tag.
 */
public class ChannelConfig {
    public final boolean directUrl;
    public final String host;
    public final String secret;
    public final String channel;
    public final String campaign;
    public final String tag;
    public final boolean debug;

    /**
     * The arguments are stored as given with no checks, so a null host or secret stays null.
     */
    public ChannelConfig(boolean directUrl, String host, String secret, String channel, String campaign,
                         String tag, boolean debug) {
        this.directUrl = directUrl;
        this.host = host;
        this.secret = secret;
        this.channel = channel;
        this.campaign = campaign;
        this.tag = tag;
        this.debug = debug;
    }
}
