/*
 * Callback run when a LinkClickSpan in a text is tapped.
 */
package app.util;

public interface LinkClickListener {
    void onLinkClick();
}
