/*
 * Read access to a cleanable entry's icon, size, title and path.
 */
package app.clean.item;

import app.scheduler.api.ApiMarker;
import app.ui.header.HeaderItem;

import android.graphics.drawable.Drawable;

public interface CleanItem extends HeaderItem, ApiMarker {
    Drawable getIcon();

    long getSize();

    String getTitle();

    String getPath();
}
