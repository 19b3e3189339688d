/*
 * A cleanable group that keeps its expansion in the shown state and adds its children's sizes to
 * its own. Its title serves as the package name for display and for stopping background processes.
 */
package app.clean.group;

import app.clean.item.AbstractCleanItem;
import app.util.AppUtils;
import app.util.ProcessKiller;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CleanGroup extends AbstractCleanItem implements CleanGroupNode {
    /**
     * Backs setShown and isShown here, in place of the inherited selected flag.
     */
    public boolean expanded;
    public long ownSize;
    public List<CleanGroupNode> children = new ArrayList<>();

    @Override
    public void setShown(boolean shown) {
        this.expanded = shown;
    }

    @Override
    public boolean isShown() {
        return this.expanded;
    }

    @Override
    public long computeSize(Context context) {
        // Only each child's getSize is added, not its computeSize, so deeper entries count only
        // through a child's size field. Example: ownSize 100 with children of 20 and 30 gives 150.
        long childrenSize = 0;
        if (!this.children.isEmpty()) {
            for (CleanGroupNode child : this.children) {
                childrenSize += child.getSize();
            }
        }
        return this.ownSize + childrenSize;
    }

    @Override
    public String getDisplayName(Context context) {
        // The literal "Null" comes back when the title is empty or no Context is given.
        if (TextUtils.isEmpty(this.title))
            return "Null";
        if (context != null) {
            return AppUtils.getAppName(context, this.title);
        }
        return "Null";
    }

    @Override
    public void killProcess(Context context) {
        if (context == null) {
            return;
        }
        if (!TextUtils.isEmpty(this.title)) {
            ProcessKiller.killBackgroundProcess(context, this.title);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Any CleanGroupNode with an equal title matches, including two null titles.
        if (obj instanceof CleanGroupNode) {
            return TextUtils.equals(this.title, ((CleanGroupNode) obj).getTitle());
        }
        return super.equals(obj);
    }
}
