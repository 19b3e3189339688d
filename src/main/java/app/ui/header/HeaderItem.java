/*
 * Lets an item carry a shown flag that HeaderAdapter sets and reads.
 */
package app.ui.header;

public interface HeaderItem {
	void setShown(boolean shown);
	boolean isShown();
}
