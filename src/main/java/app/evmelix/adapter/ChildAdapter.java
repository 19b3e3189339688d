/*
 * Shows one group's files as a grid of square thumbnails with rounded corners, and handles taps on
 * them. GroupAdapter fills files and sets listener to a ChildSelectContext on each bind, and this
 * adapter casts listener back to that class to reach the group's holder, position and bean.
 * Tapping a select icon flips the file's flag, lets the group bean recompute its state, repaints
 * the group's three-state icon and rebinds the tapped cell. Tapping a thumbnail opens the detail
 * screen for that group and child.
 */
package app.evmelix.adapter;

import app.util.ViewUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.cmwifi.bean.evmelix.IFile;
import com.alvaza.cmwifi.bean.evmelix.RecycleGroupBean;
import com.alvaza.cmwifi.main.evmelix.ImageDetailActivity;
import com.xy.xinye.wifi.R;

import java.util.ArrayList;
import java.util.List;

import app.main.MainApplication;

public class ChildAdapter extends RecyclerView.Adapter {
    public List<IFile> files;
    /**
     * Side of each square cell in pixels: the screen width minus 30 dp, split across three
     * columns. With a 1080-pixel screen and dp2px(30) giving 90, each cell is (1080 - 90) / 3 =
     * 330.
     */
    public int itemSize;

    public ChildSelectListener listener;

    public ChildAdapter() {
        files = new ArrayList<>();
        itemSize = (ViewUtils.getScreenWidth(MainApplication.instance) - ViewUtils.dp2px(MainApplication.instance, 30.0F)) / 3;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ChildViewHolder holder = (ChildViewHolder) viewHolder;
        IFile file = files.get(position);
        if (file != null) {
            Context context = holder.thumb.getContext();
            ImageView thumb = holder.thumb;
            String deletePath = file.getDeletePath();
            int size = itemSize;
            if (context != null && thumb != null) {
                // 居中裁剪并加圆角
                RoundedCorners cornerTransform = new RoundedCorners(5);
                RequestOptions baseOptions = new RequestOptions();
                // Glide applies the center crop first and then the 5-pixel corners, so the corners
                // are cut on the cropped square. override asks for a decode at the cell's size in
                // both directions.
                RequestOptions options = baseOptions.transform(new MultiTransformation<>(new CenterCrop(), cornerTransform)).override(size, size);
                // The thumbnail is loaded from the file's delete path, not from any other path
                // field.
                Glide.with(context).load(deletePath).apply(options).into(thumb);
            }
            holder.selectIcon.setImageResource(file.isSelect() ?
                    R.drawable.icon_selected : R.drawable.icon_unselected);
            // Both listeners are replaced on every bind and capture this bind's file and position.
            holder.selectIcon.setOnClickListener(v -> {
                onSelectClick(file, position, v);
            });
            holder.thumb.setOnClickListener(v -> {
                onItemClick(file, position, v);
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycle_child_item_layout, viewGroup, false);
        return new ChildAdapter.ChildViewHolder(view);
    }

    public class ChildViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb, selectIcon;

        public ChildViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.iv_bg);
            selectIcon = itemView.findViewById(R.id.iv_select);

            // Forces the inflated item into an itemSize square. This needs the layout params that
            // inflate supplies when it is given the parent.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = itemSize;
            params.height = itemSize;
            itemView.setLayoutParams(params);
        }
    }

    public void onItemClick(IFile file, int position, View view) {
        if (listener != null) {
            // listener is read as a ChildSelectContext so the group's position can be passed to
            // the detail screen together with the child's position.
            ChildSelectContext selectContext = (ChildSelectContext) listener;
            ImageDetailActivity.start(selectContext.holder.itemView.getContext(), selectContext.position, position, 101);
        }
    }

    public void onSelectClick(IFile file, int position, View view) {
        if (listener != null) {
            ChildSelectContext selectContext = (ChildSelectContext) listener;
            GroupViewHolder holder = selectContext.holder;
            RecycleGroupBean bean = selectContext.bean;
            if (bean != null && file != null) {
                file.setSelect(!file.isSelect());
                // The bean is told only after the flag flips, so its selected count and isSelect
                // already include this tap when the group icon is chosen below.
                bean.changeStateFromChild(file);
                if (holder.selectIcon != null) {
                    // Three states: no selected child gives the unselected page icon, otherwise
                    // bean.isSelect() picks the fully selected icon, and anything else gets the
                    // half-selected one.
                    int iconRes = bean.getSelectChildCount() == 0 ? R.drawable.icon_page_unselected
                            : bean.isSelect() ? R.drawable.icon_page_selected : R.drawable.icon_helf_selected;
                    holder.selectIcon.setImageResource(iconRes);
                }
            }
            // This is the child adapter of the group holder that the context was built for in
            // GroupAdapter's binding. Only the tapped cell is rebound, so only its select icon is
            // redrawn.
            RecyclerView.Adapter childAdapter = holder.childAdapter;
            if (childAdapter != null) {
                childAdapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * Has no members; the adapter only ever casts it to ChildSelectContext.
     */
    public interface ChildSelectListener {
    }
}
