/*
 * APK node whose icon is always null, so no archive is parsed for it.
 */
package app.clean.tree.item;

import android.graphics.drawable.Drawable;

import app.clean.tree.TreeNode;

public class NoIconApkItem extends ApkItem implements TreeNode {

    @Override
    public Drawable getIcon() {
        return null;
    }
}
