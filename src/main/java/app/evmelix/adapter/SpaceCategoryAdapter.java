/*
 * Shows a storage overview as five fixed category rows: pictures, videos, audio, documents and
 * rarely used files. A row's position serves as its view type, as its key into itemsByType, as the
 * category index for the service's cached size, and as the category passed to the detail screen,
 * so all four must follow the same numbering. Picture and video rows use a media layout with up to
 * four thumbnails, and the others use a plain layout with a size and a hint. While loading is
 * true, the media rows show a spinner, the other rows show a size of zero and taps do nothing.
 */
package app.evmelix.adapter;

import app.core.service.RecycleContract;
import app.util.ViewUtils;
import app.ServiceLocator;
import app.util.AppUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.cmwifi.bean.evmelix.IFile;
import com.alvaza.cmwifi.main.evmelix.SpaceFileDetailActivity;
import com.xy.xinye.wifi.R;

import java.util.List;
import java.util.WeakHashMap;

import app.main.MainApplication;

public class SpaceCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 视图上下文,在加载各种视图的时候需要用到
    public Context context;

    // 获取当前的资源文件
    public RecycleContract spaceService;

    /**
     * Keys are category positions. The constructor copies the caller's entries into this map, but
     * the lists inside are still the caller's.
     */
    public WeakHashMap<Integer, List<IFile>> itemsByType = new WeakHashMap<>();

    // 是否处于加载中
    public boolean loading = true;

    // 计算图片的固定大小
    public int itemSize;

    public SpaceCategoryAdapter(Context context, WeakHashMap<Integer, List<IFile>> groupItems) {
        this.context = context;
        itemsByType.putAll(groupItems);

        // The service is looked up once here and later gives each category's cached size by
        // position.
        spaceService = ServiceLocator.getInstance().createInstance(RecycleContract.class, null);
        // Side of each thumbnail: the screen width minus 68 dp, split across four columns. With a
        // 1080-pixel screen and dp2px(68) giving 204, each is (1080 - 204) / 4 = 219.
        itemSize = (ViewUtils.getScreenWidth(MainApplication.instance) - ViewUtils.dp2px(MainApplication.instance, 68.0F)) / 4;
    }

    /**
     * 获取资源ID
     */
    public final int getResIdByName(String name) {
        // getIdentifier searches the id resources of the fixed package and returns 0 when no name
        // matches. The media rows depend on it to find iv_item_bg_1 to iv_item_bg_4 and rel_item_1
        // to rel_item_4 in their layout.
        return context.getResources().getIdentifier(name, "id", "com.xy.xinye.wifi");
    }

    @Override
    public int getItemCount() {
        // The row count is the number of map entries, while binding looks rows up by position. A
        // missing key gives null items, which the media rows show as an empty category.
        return itemsByType.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // For the audio, document and rarely used rows, items is fetched but not used.
        List<IFile> items = itemsByType.get(position);

        switch (position) {
            case 0: {
                // 图片
                MediaSpaceViewHolder holder = (MediaSpaceViewHolder) viewHolder;
                // Because the view type equals the position, a holder is only ever rebound to this
                // same row. Even so, each media row sets the margin and the top views every time
                // it binds.
                holder.topView.setVisibility(View.VISIBLE);
                holder.topSplitView.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) holder.contentLayout.getLayoutParams();
                // The picture row gets a 10 dp top margin and the top view; the video row uses a
                // zero margin and the split view instead.
                contentParams.topMargin = ViewUtils.dp2px(holder.contentLayout.getContext(), 10.0F);
                holder.contentLayout.setLayoutParams(contentParams);
                holder.icon.setImageResource(R.drawable.icon_space_picture);
                holder.title.setText("图片");
                if (loading) {
                    // INVISIBLE, unlike GONE, keeps the thumbnail strip's space while the spinner
                    // shows.
                    holder.contentLinear.setVisibility(View.INVISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    // The size is the service's cached value for this category index, formatted
                    // for display.
                    holder.size.setText(AppUtils.formatSize(spaceService.getCachedSize(position)));
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    if (items == null || items.size() == 0) {
                        holder.contentLinear.setVisibility(View.GONE);
                        holder.desc.setVisibility(View.VISIBLE);
                        holder.desc.setText("删除那些看过的图片来节省空间吧");
                        return;
                    } else {
                        holder.desc.setVisibility(View.GONE);
                        holder.contentLinear.setVisibility(View.VISIBLE);
                        // There are always four slots, and each is resized to itemSize before it
                        // is shown or hidden. With two pictures, slots 1 and 2 get thumbnails and
                        // slots 3 and 4 are hidden.
                        for (int i = 0; i < 4; i++) {
                            ImageView imageView = holder.itemView.findViewById(getResIdByName("iv_item_bg_" + (i + 1)));
                            RelativeLayout contentLayout = holder.itemView.findViewById(getResIdByName("rel_item_" + (i + 1)));
                            ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
                            params.width = itemSize;
                            params.height = itemSize;
                            contentLayout.setLayoutParams(params);

                            // 超出列表长度则隐藏
                            if (i >= items.size()) {
                                contentLayout.setVisibility(View.GONE);
                                continue;
                            }

                            IFile file = items.get(i);
                            if (file != null) {
                                contentLayout.setVisibility(View.VISIBLE);

                                // Loads the file's path at itemSize in both directions.
                                AppUtils.loadImage(context, imageView, items.get(i).getPath(), itemSize, itemSize);
                            } else {
                                contentLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                break;
            }
            case 1: {
                // 视频
                MediaSpaceViewHolder holder = (MediaSpaceViewHolder) viewHolder;
                ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) holder.contentLayout.getLayoutParams();
                contentParams.topMargin = ViewUtils.dp2px(holder.contentLayout.getContext(), 0.0F);
                holder.contentLayout.setLayoutParams(contentParams);
                holder.topView.setVisibility(View.GONE);
                holder.topSplitView.setVisibility(View.VISIBLE);
                holder.title.setText("视频");
                holder.icon.setImageResource(R.drawable.icon_space_video);
                if (loading) {
                    holder.contentLinear.setVisibility(View.INVISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                } else {
                    holder.size.setText(AppUtils.formatSize(spaceService.getCachedSize(position)));
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    if (items == null || items.size() == 0) {
                        holder.contentLinear.setVisibility(View.GONE);
                        holder.desc.setVisibility(View.VISIBLE);
                        holder.desc.setText("删除那些看过的视频来节省空间吧");
                        return;
                    } else {
                        holder.desc.setVisibility(View.GONE);
                        holder.contentLinear.setVisibility(View.VISIBLE);
                        for (int i = 0; i < 4; i++) {
                            ImageView imageView = holder.itemView.findViewById(getResIdByName("iv_item_bg_" + (i + 1)));
                            RelativeLayout contentLayout = holder.itemView.findViewById(getResIdByName("rel_item_" + (i + 1)));
                            ViewGroup.LayoutParams params = contentLayout.getLayoutParams();
                            params.width = itemSize;
                            params.height = itemSize;
                            contentLayout.setLayoutParams(params);
                            // In the video row, INVISIBLE keeps the space of unused slots, so the
                            // shown thumbnails stay in their columns.
                            if (i >= items.size()) {
                                contentLayout.setVisibility(View.INVISIBLE);
                            } else {
                                IFile file = items.get(i);
                                if (file != null) {
                                    contentLayout.setVisibility(View.VISIBLE);
                                    AppUtils.loadImage(context, imageView, items.get(i).getPath(), itemSize, itemSize);
                                } else {
                                    contentLayout.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }
                }
                break;
            }
            case 2: {
                // 音频
                OtherSpaceViewHolder holder = (OtherSpaceViewHolder) viewHolder;
                holder.icon.setImageResource(R.drawable.icon_space_audio);
                holder.title.setText("音频");
                holder.desc.setText("删除不爱听的，留更多空间给爱听的歌");
                // While loading, the size is shown as a formatted 0 instead of asking the service.
                holder.size.setText(AppUtils.formatSize(loading ? 0 : spaceService.getCachedSize(position)));
                break;
            }
            case 3: {
                // 文档
                OtherSpaceViewHolder holder = (OtherSpaceViewHolder) viewHolder;
                holder.icon.setImageResource(R.drawable.icon_space_word);
                holder.title.setText("文档");
                holder.desc.setText("可以清理过期/无用的文件哦");
                holder.size.setText(AppUtils.formatSize(loading ? 0 : spaceService.getCachedSize(position)));
                break;
            }
            case 4: {
                // 不常用的文件
                OtherSpaceViewHolder holder = (OtherSpaceViewHolder) viewHolder;
                holder.icon.setImageResource(R.drawable.icon_space_file);
                holder.title.setText("不常用文件");
                holder.desc.setText("基本不用的文件可以先删除哦");
                holder.size.setText(AppUtils.formatSize(loading ? 0 : spaceService.getCachedSize(position)));
                break;
            }
            // Positions above 4 bind nothing here but still get the click listener below.
            default:
                break;
        }

        // The listener checks loading when the tap happens, not when the row was bound. Once
        // loading is done, a tap opens the detail screen for this row's category.
        viewHolder.itemView.setOnClickListener(v -> {
            if (loading) {
                return;
            }
            SpaceFileDetailActivity.start(context, position);
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        // Because the view type equals the position, positions 0 and 1 get the media layout, and
        // every other position, including any above 4, gets the plain layout.
        switch (viewType) {
            case 0:
            case 1: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_space_image_video, viewGroup, false);
                holder = new MediaSpaceViewHolder(view);
                break;
            }
            case 2:
            case 3:
            case 4:
            default: {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_space_other, viewGroup, false);
                holder = new OtherSpaceViewHolder(view);
                break;
            }
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every row its own view type, so the casts in binding always
        // match the holder type created for that row.
        return position;
    }

    /**
     * Views of the picture and video rows. The four thumbnail slots are not kept here; each bind
     * looks them up by name.
     */
    public class MediaSpaceViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public TextView desc, title, size;
        public RelativeLayout contentLayout;
        public ProgressBar progressBar;

        public LinearLayout contentLinear;
        public View topView, topSplitView/* 顶部的View，切换视图之间来回改变 */;

        public MediaSpaceViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
            size = itemView.findViewById(R.id.tv_size);
            contentLinear = itemView.findViewById(R.id.lin_content);
            progressBar = itemView.findViewById(R.id.progressBar);
            contentLayout = itemView.findViewById(R.id.rl_content);
            topView = itemView.findViewById(R.id.view_top);
            topSplitView = itemView.findViewById(R.id.view_top_split);
            desc = itemView.findViewById(R.id.tv_des);
        }
    }

    /**
     * Views of the audio, document and rarely used rows: an icon, a title, a size and a hint text.
     */
    public class OtherSpaceViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title, size, desc;

        public OtherSpaceViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
            size = itemView.findViewById(R.id.tv_size);
            desc = itemView.findViewById(R.id.tv_des);
        }
    }

}
