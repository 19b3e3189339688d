/*
 * Shows clean categories as list rows. createViewHolder builds a ViewHolder whose views
 * ButterKnife fills, and getItemLayout supplies the row layout. bindItem copies a
 * CleanCategoryItem's title into the row and picks between a progress bar and a selection icon.
 * Because bindItem casts the holder it receives, it depends on createViewHolder having made that
 * holder.
 */
package com.alvaza.cmwifi.main.new_clean;

import app.clean.detail.CleanCategoryItem;
import app.ui.header.HeaderAdapter;
import app.ui.header.HeaderViewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xy.xinye.wifi.R;

public class ScanAdapter extends HeaderAdapter<CleanCategoryItem> {

    @Override
    public HeaderViewHolder createViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void bindItem(HeaderViewHolder holder, int position) {
        // The cast holds because createViewHolder creates this ViewHolder; any other
        // HeaderViewHolder subclass passed here would throw a ClassCastException.
        ViewHolder viewHolder = (ViewHolder) holder;
        CleanCategoryItem item = items.get(position);
        // A null item leaves the holder's views as they were, including the text and visibility
        // from any earlier binding of that holder.
        if (item == null) {
            return;
        }
        viewHolder.tvName.setText(item.title);

        // The two views swap. An item with allSelected true hides the progress bar as GONE, so it
        // takes no space, and shows ivSelectStatus; false does the reverse.
        if (item.allSelected) {
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.ivSelectStatus.setVisibility(View.VISIBLE);
        } else {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.ivSelectStatus.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemLayout(int position) {
        // Every position uses the same row layout, whatever the item.
        return R.layout.item_scan_layout;
    }

    public static class ViewHolder extends HeaderViewHolder {

        @BindView(R.id.iv_icon)
        public ImageView ivIcon;
        @BindView(R.id.tv_name)
        public TextView tvName;
        @BindView(R.id.progress_bar)
        public ProgressBar progressBar;

        @BindView(R.id.iv_select_status)
        public ImageView ivSelectStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields through the generated ScanAdapter$ViewHolder_ViewBinding;
            // the Unbinder it returns is not kept.
            ButterKnife.bind(this, itemView);
        }
    }
}
