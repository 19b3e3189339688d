/*
 * Lists a given number of device rows on a result card, every row labelled with the same fixed
 * name. DeviceViewHolder carries the name view, which onBindViewHolder fills from the devices list
 * by position.
 */
package app.result.card;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.xy.xinye.wifi.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter {

    public final List<String> devices = new ArrayList<>();

    public DeviceListAdapter(int count) {
        // A zero or negative count leaves the list empty; a count of 3 gives three identical rows.
        if (count <= 0) {
            return;
        }

        for (int i = 0; i < count; i++) {
            devices.add("MyPhone");
        }
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
        // The position indexes devices directly; getItemCount reports the same list's size, so
        // each position is in range.
        final String name = devices.get(position);
        viewHolder.name.setText(name);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device,
                parent, false));
    }
}
