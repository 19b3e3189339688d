/*
 * Shows a storage-space screen with a list of file categories and a bar split into five segments:
 * photo, video, audio, other and free bytes. initViews registers cleanListener with the manager,
 * starts model setup and installs an adapter that holds empty lists per type. It then asks for the
 * files and fills in the available and total space text. When files are mapped, the listener
 * merges them into the adapter and resizes the bar segments, while a deletion only redraws the
 * list. When the screen finishes, onPause detaches the listener and resets the manager.
 */
package com.alvaza.cmwifi.main.evmelix;

import app.ServiceLocator;
import app.core.service.RecycleContract;
import app.core.service.RecycleListener;
import app.storage.StorageInfo;
import app.ui.BaseActivity;
import app.evmelix.adapter.SpaceCategoryAdapter;
import com.alvaza.cmwifi.bean.evmelix.IFile;
import com.alvaza.cmwifi.view.FixBugLinearLayoutManager;
import com.xy.xinye.wifi.R;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.List;
import java.util.WeakHashMap;

/**
 * 空间清理 的界面
 */
public class EvmeLixActivity extends BaseActivity {

    /**
     * These fields are filled by EvmeLixActivity_ViewBinding and set to null by unbind, which
     * is why later code checks them for null.
     */
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.tv_space_info)
    public TextView tvSpaceInfo;
    @BindView(R.id.view_picture)
    public View viewPicture;
    @BindView(R.id.view_video)
    public View viewVideo;
    @BindView(R.id.view_audio)
    public View viewAudio;
    @BindView(R.id.view_other)
    public View viewOther;
    @BindView(R.id.view_can_use)
    public View viewCanUse;

    /**
     * Obtained in initViews from the service locator; onPause and the listener check it for null
     * because they can run before that.
     */
    public RecycleContract cleanManager;
    public SpaceCategoryAdapter adapter;
    /**
     * Read only after loadFiles has been requested; onFilesMapped skips the bar while it is still
     * null.
     */
    public StorageInfo storageInfo;

    public EvmeLixActivity() {
        super(0);
    }

    /**
     * Starts the screen with no extras; initViews reads nothing from the intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, EvmeLixActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_scrolling;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a finishing pause detaches and resets the manager; an ordinary pause keeps the
        // listener, so mapped results still reach the screen when it returns.
        if (isFinishing()) {
            if (cleanManager != null) {
                cleanManager.removeListener(cleanListener);
                cleanManager.reset();
            }
        }
    }

    @Override
    public void initViews() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayShowTitleEnabled(false);

        // The listener is registered before initModel and loadFiles, so their results reach this
        // screen.
        cleanManager = ServiceLocator.getServiceFactory().getService(RecycleContract.class, null);
        cleanManager.setListener(cleanListener);
        cleanManager.initModel();

        recyclerView.setLayoutManager(new FixBugLinearLayoutManager(this));
        // The adapter starts with an empty list per type. onFilesMapped later merges fresh
        // results into adapter.itemsByType.
        adapter = new SpaceCategoryAdapter(this, cleanManager.emptyFilesByType());
        recyclerView.setAdapter(adapter);

        cleanManager.loadFiles();
        storageInfo = ServiceLocator.getServiceFactory().getService(StorageInfo.class, null);
        // The space_info format receives the available size text first and the total size text
        // second.
        tvSpaceInfo.setText(String.format(getString(R.string.space_info), storageInfo.getAvailableSizeText(), storageInfo.getTotalSizeText()));
    }

    public RecycleListener cleanListener = new RecycleListener() {
        @Override
        public void onDeleted(long freedSize) {
            // A deletion only redraws rows from the adapter's current itemsByType; the bar weights
            // are not recomputed here.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        // Cached sizes are read for type indexes 0 to 2, and each is turned into a bar weight
        // relative to the available bytes: the media types, the rest of the used space, the free space.
        @Override
        public void onFilesMapped(WeakHashMap<Integer, List<IFile>> map) {
            if (adapter != null) {
                // The loading flag is cleared in the same step as the merge, before the single
                // redraw.
                adapter.loading = false;
                // putAll replaces lists only for the types present in map; types absent from it
                // keep what the adapter already held.
                adapter.itemsByType.putAll(map);
                adapter.notifyDataSetChanged();
            }

            if (storageInfo != null && cleanManager != null) {
                long videoCachedSize = cleanManager.getCachedSize(1);
                long photoCachedSize = cleanManager.getCachedSize(0);
                long audioCachedSize = cleanManager.getCachedSize(2);
                long availableBytes = storageInfo.getAvailableBytes();
                long totalBytes = storageInfo.getTotalBytes();
                float videoWidth = cleanManager.getProgress(videoCachedSize, availableBytes);
                float photoWidth = cleanManager.getProgress(photoCachedSize, availableBytes);
                float audioWidth = cleanManager.getProgress(audioCachedSize, availableBytes);
                float freeWidth = cleanManager.getProgress(availableBytes, availableBytes);
                // Other is total minus available minus the three cached sizes, e.g. 64 GB total,
                // 20 GB free and 10 GB of media give 34 GB.
                float otherWidth = cleanManager.getProgress(totalBytes - availableBytes - videoCachedSize - photoCachedSize - audioCachedSize, availableBytes);
                // After unbind viewAudio is null, so no weights are applied and nothing is posted.
                if (viewAudio == null) return;
                // All five weights are set in one runnable on the view's message queue, so the
                // segments change together on the UI thread.
                viewAudio.post(() -> {
                    setViewWeight(viewPicture, photoWidth);
                    setViewWeight(viewVideo, videoWidth);
                    setViewWeight(viewAudio, audioWidth);
                    setViewWeight(viewOther, otherWidth);
                    setViewWeight(viewCanUse, freeWidth);
                });
            }
        }
    };

    /**
     * The cast needs the view's layout params to be LinearLayout.LayoutParams, i.e. the view must
     * sit in a LinearLayout; setting them back makes the new weight apply on the next layout. A
     * null view is ignored.
     */
    public void setViewWeight(View view, float weight) {
        if (view != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            lp.weight = weight;
            view.setLayoutParams(lp);
        }
    }
}
