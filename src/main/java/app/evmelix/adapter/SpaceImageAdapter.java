/*
 * Shows a grid of image or video files as square cells, three per row, and passes selection taps
 * to a RecycleContract service obtained from ServiceLocator. Each bind reads the IFile at the
 * position, loads its thumbnail at the cell size, shows its formatted size and picks the selected
 * or unselected icon from isSelect. The adapter never changes a file's selection itself: a tap on
 * the select area calls toggleFile with the list's fileType and the position, and the icon changes
 * only when the item is bound again. When a cell is recycled, its pending image load is cleared.
 */
package app.evmelix.adapter;

import com.bumptech.glide.Glide;
import app.ServiceLocator;
import app.core.service.RecycleContract;
import app.main.MainApplication;
import app.util.ViewUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.cmwifi.bean.evmelix.IFile;
import com.alvaza.cmwifi.main.evmelix.ImageDetailActivity;
import com.xy.xinye.wifi.R;

import app.util.AppUtils;

import java.util.List;

public class SpaceImageAdapter extends GenericSpaceAdapter<RecyclerView.ViewHolder> {
    public Context context;
    public RecycleContract selectionCallback;
    public List<IFile> files;
    public int fileType;
    public int itemSize;

    /**
     * The files list is kept by reference, so later changes to it show once the adapter is
     * notified. fileType decides the overlay and the tap behaviour in onBindViewHolder.
     */
    public SpaceImageAdapter(Context context, List<IFile> files, int fileType) {
        this.context = context;
        this.files = files;
        this.fileType = fileType;
        selectionCallback = ServiceLocator.getInstance().createService(RecycleContract.class, null);
        // itemSize is the side of a square cell: the screen width minus 40 dp, split in three.
        // With a 1080 px screen at density 3, 40 dp is 120 px, so each cell is (1080 - 120) / 3 =
        // 320 px. Integer division drops any remainder.
        itemSize = (ViewUtils.getScreenWidth(MainApplication.instance) - ViewUtils.dp2px(MainApplication.instance, 40))/3;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no binds.
        return files == null ? 0 : files.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (files == null) {
            return;
        }
        IFile file = files.get(position);
        if (file == null) {
            return;
        }
        String path = file.getPath();

        // The cast holds because onCreateViewHolder only ever creates ImageViewHolder.
        final ImageViewHolder imageHolder = (ImageViewHolder) holder;
        // fileType 1 is the video list, so only it shows the video overlay.
        imageHolder.videoLayout.setVisibility(fileType == 1 ? View.VISIBLE : View.GONE);
        // The thumbnail is requested at itemSize by itemSize, the same square the holder's layout
        // params set.
        AppUtils.loadImage(context, imageHolder.thumbnail, path, itemSize, itemSize);
        imageHolder.sizeText.setText(AppUtils.formatSize(file.getSize()));
        imageHolder.selectIcon.setImageResource(file.isSelect() ? R.drawable.icon_selected : R.drawable.icon_unselected);
        // The position captured here is the one given at this bind, so the service gets the index
        // the cell had when it was last bound.
        imageHolder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionCallback.toggleFile(fileType, position);
            }
        });
        imageHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only fileType 0 opens the detail screen; taps on other lists do nothing.
                if (fileType == 0) {
                    ImageDetailActivity.start(context,0,position,100);
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the root view layout params from
        // the parent, which the holder constructor then resizes.
        View view = LayoutInflater.from(context).inflate(R.layout.item_space_detail_img_layout, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof ImageViewHolder) {
             final  ImageViewHolder imageHolder = (ImageViewHolder) holder;
            if (context != null && imageHolder.thumbnail != null) {
                // release the image request bound to the recycled thumbnail
                Glide.with(context).clear(imageHolder.thumbnail);
            }
        }
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextView sizeText;
        public ImageView selectIcon;
        public LinearLayout selectLayout;
        public LinearLayout videoLayout;

        public ImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_bg);
            sizeText = itemView.findViewById(R.id.tv_size);
            selectIcon = itemView.findViewById(R.id.iv_select);
            videoLayout = itemView.findViewById(R.id.ll_video);
            selectLayout = itemView.findViewById(R.id.ll_select);

            // Each item view is forced to a square of itemSize so that three fit across the grid.
            // This relies on the layout params supplied by the inflate call in onCreateViewHolder.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = itemSize;
            params.height = itemSize;
            itemView.setLayoutParams(params);
        }
    }
}
