/*
 * Lists audio, document and other non-image files as rows, each with a type icon, name, formatted
 * size and a select toggle. The icon comes from the list's fileType: 2 gives the audio icon, 3 the
 * document icon, and any other value the generic file icon. Selection is not changed here. A tap
 * on the select icon reports the fileType and position to the RecycleContract service from
 * ServiceLocator, and the icon reflects isSelect only when the row is bound again.
 */
package app.evmelix.adapter;

import app.ServiceLocator;
import app.core.service.RecycleContract;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.cmwifi.bean.evmelix.IFile;
import com.xy.xinye.wifi.R;

import app.util.AppUtils;

import java.util.List;

public class SpaceOtherAdapter extends GenericSpaceAdapter<RecyclerView.ViewHolder> {
    public List<IFile> files;
    public Context context;
    public int fileType;
    public RecycleContract selectionCallback;

    public SpaceOtherAdapter(List<IFile> files, Context context, int fileType) {
        this.files = files;
        this.context = context;
        this.fileType = fileType;
        selectionCallback = ServiceLocator.getInstance().createService(RecycleContract.class, null);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return files != null ? files.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (files == null) {
            return;
        }
        IFile file = files.get(position);
        if (file == null) {
            return;
        }
        // The cast holds because onCreateViewHolder only creates OtherViewHolder.
        final OtherViewHolder otherViewHolder = (OtherViewHolder) holder;
        int iconRes;
        switch (fileType) {
            case 2:
                iconRes = R.drawable.icon_space_audio;
                break;
            case 3:
                iconRes = R.drawable.icon_default_doc;
                break;
            default:
                iconRes = R.drawable.icon_default_file;
                break;
        }
        otherViewHolder.icon.setImageResource(iconRes);
        otherViewHolder.sizeText.setText(AppUtils.formatSize(file.getSize()));
        otherViewHolder.title.setText(file.getName());
        otherViewHolder.selectIcon.setImageResource(file.isSelect() ? R.drawable.icon_page_selected : R.drawable.icon_page_unselected);
        // Only the select icon reacts to taps; the rest of the row has no listener set here. The
        // position is the one from this bind.
        otherViewHolder.selectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionCallback.toggleFile(fileType, position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_space_detail_other_layout, parent, false);
        return new OtherViewHolder(view);
    }

    public class OtherViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView title;
        public TextView sizeText;
        public ImageView selectIcon;

        public OtherViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            title = itemView.findViewById(R.id.tv_title);
            sizeText = itemView.findViewById(R.id.tv_size);
            selectIcon = itemView.findViewById(R.id.iv_select);
        }
    }

}
