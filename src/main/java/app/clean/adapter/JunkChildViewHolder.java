/*
 * Caches the views of one cleanable-item row, looked up once from the inflated listitem_child
 * layout. JunkAdapter can then fill the name, size, icon and selection indicator on each bind
 * without repeated lookups.
 */
package app.clean.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xy.xinye.wifi.R;

public class JunkChildViewHolder extends RecyclerView.ViewHolder {

    /**
     * 清理文件名。
     */
    public TextView name;

    /**
     * 清理文件大小。
     */
    public TextView size;

    /**
     * 清理文件图标。
     */
    public ImageView icon;

    /**
     * 选中状态。
     */
    public ImageView selectStatus;

    /**
     * 构造清理子项 ViewHolder。
     * @param itemView 子项视图
     */
    public JunkChildViewHolder(View itemView) {
        super(itemView);
        // Each id must exist in the inflated layout; a missing one leaves the field null, and
        // JunkAdapter's binding fails when it sets text or images on it.
        name = itemView.findViewById(R.id.tv_name);
        icon = itemView.findViewById(R.id.iv_icon);
        size = itemView.findViewById(R.id.tv_size);
        selectStatus = itemView.findViewById(R.id.iv_select_status);
    }
}
