/*
 * Holds the row view for one device entry and looks up its name text view once, so
 * DeviceListAdapter only sets text on bind.
 */
package app.result.card;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xy.xinye.wifi.R;

public class DeviceViewHolder extends RecyclerView.ViewHolder {

    public final TextView name;

    public DeviceViewHolder(View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.tv_name);
    }
}
