/*
 * Tree node for one package archive on storage, found by its path. Its title is the stored label.
 * The icon and the package name are read on demand by parsing the archive with the PackageManager
 * from the context held by ServiceLocator; nothing is cached, so each call parses the file again.
 * Deleting the node deletes the archive file.
 */
package app.clean.tree.item;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.Formatter;

import app.ServiceLocator;
import app.clean.tree.BaseTreeNode;
import app.clean.tree.TreeNode;
import app.util.AppUtils;

import java.text.MessageFormat;

public class ApkItem extends BaseTreeNode implements TreeNode {

    public String apkPath;
    /** The name shown for the file: the app's label for an APK, else the file name. */
    public String label;
    public String fileName;
    public boolean installed;

    @Override
    public void delete() {
        AppUtils.deleteFile(apkPath, false);
    }

    @Override
    public Drawable getIcon() {
        Context context = ServiceLocator.context;
        String path = apkPath;
        Drawable icon = null;
        if (context != null && !TextUtils.isEmpty(path)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(path, 0);
                // getPackageArchiveInfo returns null for a file it cannot parse; the
                // NullPointerException that follows is caught below, so the icon stays null.
                ApplicationInfo appInfo = archiveInfo.applicationInfo;
                // Pointing both source paths at the archive lets the PackageManager load the icon
                // resources from this file rather than from an installed app.
                appInfo.sourceDir = path;
                appInfo.publicSourceDir = path;
                icon = packageManager.getApplicationIcon(appInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return icon;
    }

    @Override
    public String getTitle() {
        return label;
    }

    /** The package inside the APK file, or null when it cannot be read. */
    public String getPackageName() {
        Context context = ServiceLocator.context;
        if (context == null || TextUtils.isEmpty(apkPath)) {
            return null;
        }
        PackageInfo archiveInfo = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        return archiveInfo == null ? null : archiveInfo.packageName;
    }

    @Override
    public String toString() {
        return MessageFormat.format(
                "name:{0},size{1}",
                label,
                Formatter.formatFileSize(ServiceLocator.context, size)
        );
    }
}
