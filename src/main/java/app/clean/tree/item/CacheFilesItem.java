/*
 * Tree node that stands for several cached files under one entry: deleting it deletes each listed
 * path in turn, and its text form shows the formatted size and the number of paths. The size is
 * inherited and is not computed from the paths here.
 */
package app.clean.tree.item;

import android.text.format.Formatter;

import app.ServiceLocator;
import app.clean.tree.BaseTreeNode;
import app.clean.tree.TreeNode;
import app.text.TextBuilder;
import app.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class CacheFilesItem extends BaseTreeNode implements TreeNode {

    public List<String> filePaths = new ArrayList<>();

    @Override
    public void delete() {
        for (String filePath : filePaths) {
            AppUtils.deleteFile(filePath, false);
        }
    }

    @Override
    public String toString() {
        return TextBuilder.create("size:").append(Formatter.formatFileSize(ServiceLocator.context, size)).append(",count:").append(filePaths.size()).toString();
    }
}
