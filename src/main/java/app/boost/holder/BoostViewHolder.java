/*
 * Holds the icon, title and subtitle views of one boost row. The constructor looks them up by id
 * once, so BoostAdapter can bind each row without searching the view tree again.
 */
package app.boost.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xy.xinye.wifi.R;

public class BoostViewHolder extends RecyclerView.ViewHolder {

    public final ImageView icon;
    public final TextView title;
    public final TextView subtitle;

    public BoostViewHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.iv_icon);
        title = itemView.findViewById(R.id.tv_wifi_title);
        subtitle = itemView.findViewById(R.id.tv_wifi_subtitle);
    }
}
