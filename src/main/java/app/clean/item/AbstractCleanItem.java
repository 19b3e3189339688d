/*
 * Shared field storage for clean items: the getters return the public fields as set, and the shown
 * state is the selected flag.
 */
package app.clean.item;

import android.graphics.drawable.Drawable;

public abstract class AbstractCleanItem implements CleanItem {
    public String path;
    public String title;
    public boolean selected;
    public long size;
    public Drawable icon;

    /**
     * CleanGroup overrides this pair to use its expanded flag instead.
     */
    @Override
    public void setShown(boolean shown) {
        this.selected = shown;
    }

    @Override
    public boolean isShown() {
        return this.selected;
    }

    @Override
    public Drawable getIcon() {
        return this.icon;
    }

    @Override
    public long getSize() {
        return this.size;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getPath() {
        return this.path;
    }
}
