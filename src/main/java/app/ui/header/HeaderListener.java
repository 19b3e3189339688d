/*
 * Receives header shown and hidden events from HeaderAdapter's observable.
 */
package app.ui.header;

public interface HeaderListener {
	void onHeaderHidden();
	void onHeaderShown();
}
