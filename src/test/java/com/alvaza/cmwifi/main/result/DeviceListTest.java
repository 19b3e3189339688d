/*
 * Launches the device list through Robolectric twice, once with a device_size extra of 3 and once
 * with no extra, and checks the RecyclerView rows and the single list event recorded by the shared
 * events helper.
 */
package com.alvaza.cmwifi.main.result;

import static com.alvaza.cmwifi.ResultAreaTestSupport.app;
import static com.alvaza.cmwifi.ResultAreaTestSupport.events;
import static com.alvaza.cmwifi.ResultAreaTestSupport.launch;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xy.xinye.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The device list, started by its intent.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {

    @Test
    public void showsOneRowPerDevice() throws Exception {
        DeviceListActivity list = launch(DeviceListActivity.class,
                new Intent(app(), DeviceListActivity.class).putExtra("device_size", 3));
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        // getChildCount counts only the rows laid out, so this holds only when all three rows fit
        // in the window.
        assertEquals(3, rows.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertEquals("MyPhone", ((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        // The list records exactly one rubbing/list event when it opens.
        assertEquals(1, events("rubbing", "list").size());

        // With no device_size extra the adapter holds no items, so the missing extra behaves like
        // zero.
        DeviceListActivity empty = launch(DeviceListActivity.class, new Intent(app(), DeviceListActivity.class));
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
