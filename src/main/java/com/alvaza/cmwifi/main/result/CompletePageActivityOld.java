/*
 * Shows the result screen after an optimization task. The launching intent supplies the task type,
 * the cleaned size and a source tag. showResult turns these into a toolbar title, a tick icon and
 * header text, and setupRecycler turns them into a list of suggested cards under that header. Card
 * types come from SuggestionPolicy and card items from a CardItemProvider; tapping a card opens
 * the matching feature screen and reports the click. initViews and onNewIntent both run
 * readIntent, then showResult, then setupRecycler, so a reused instance redraws for the new
 * intent.
 */
package com.alvaza.cmwifi.main.result;

import app.base.core.callback.StorageCallback;
import app.ServiceLocator;
import app.storage.StorageInfo;
import app.suggest.SuggestionPolicy;
import app.wifi.SpeedMeterView;
import app.wifi.WifiView;
import app.stats.StatsReporter;
import app.ui.HighlightActivity;
import app.result.card.ResultAnimatorListener;
import app.result.card.ResultCardAdapter;
import app.util.ChannelClassLoader;
import app.util.CardItemProvider;
import com.talletra.app.ResultHelper;
import app.util.ViewUtils;
import app.util.WifiUtils;
import app.alive.EventJson;
import app.alive.EventTracker;
import lib.ui.utils.ToastUtils;
import app.util.AppUtils;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.alvaza.cmwifi.bean.CardItem;
import com.alvaza.cmwifi.main.anim.CourseAnimActivity;
import com.alvaza.cmwifi.main.boost.BoostActivity;
import com.alvaza.cmwifi.main.network.WifiTestSpeedActivity;
import com.alvaza.cmwifi.main.new_clean.JunkCleanActivity;
import com.alvaza.cmwifi.main.evmelix.EvmeLixActivity;
import com.alvaza.cmwifi.view.MyToolbar;
import com.xy.xinye.wifi.R;

import app.main.MainApplication;

import java.util.List;

import org.json.JSONObject;

public class CompletePageActivityOld extends HighlightActivity {

    /**
     * Intent extra keys written by start and read back by readIntent; both sides must use the same
     * constants.
     */
    private static final String PARAM_CLEAN_MEMORY_SIZE = "clean_memory_size";
    private static final String PARAM_OPTIMIZE_TYPE = "optimize_type";
    private static final String PARAM_FROM = "from";
    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;
    @BindView(R.id.my_toolbar)
    public MyToolbar myToolbar;
    @BindView(R.id.rl_complete_page)
    public RelativeLayout mRlCompletePage;
    /**
     * Task type from the intent. It drives the title and icon switch in showResult, the callback
     * dispatchResult runs, the suggested card types and the event payloads.
     */
    public int optimizeType;

    public StorageInfo storageInfo;
    public SuggestionPolicy suggestionPolicy;

    /**
     * Cleaned size text as passed to start; stays null when start received an empty value, because
     * the extra is then not put.
     */
    public String cleanMemorySize;
    public String from;

    public TextView titleView, infoView;
    public ResultCardAdapter adapter;

    public ImageView tickView;

    /**
     * Pixel sizes read from dimension resources in setupRecycler and used by its item decoration.
     */
    public int cardMarginTop;
    public int cardMarginLeft;

    

    /**
     * Launches this screen from ctx with the task type, source tag and optional cleaned size. The
     * slide-from-bottom transition is set after startActivity so it applies to this launch.
     */
    public static void start(Activity ctx, int optimizeType,
                             String cleanMemSize, String from) {
        Intent intent = new Intent(ctx, CompletePageActivityOld.class);
        intent.putExtra(PARAM_OPTIMIZE_TYPE, optimizeType);
        intent.putExtra(PARAM_FROM, from);
        if (!ViewUtils.isEmpty(cleanMemSize)) {
            intent.putExtra(PARAM_CLEAN_MEMORY_SIZE, cleanMemSize);
        }
        ctx.startActivity(intent);
        ctx.overridePendingTransition(R.anim.anim_slide_bottom,
                R.anim.anim_slide_top);
    }

    public int itemSpacing;

    /**
     * Header inflated in initViews that holds the tick icon and the two text lines; setupRecycler
     * adds it to each new adapter.
     */
    public View headerView;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_complete_page_old;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {

        // The root layout is passed only for layout params and the view is not attached, because
        // the adapter adds it as a list header later.
        headerView = LayoutInflater.from(this).inflate(R.layout.complete_page_big, mRlCompletePage,false);

        tickView = headerView.findViewById(R.id.tick_view);
        infoView = headerView.findViewById(R.id.tv_optimize_info);
        titleView = headerView.findViewById(R.id.tv_optimize_title);
        storageInfo = ServiceLocator.getInstance().getService(StorageInfo.class,null);
        suggestionPolicy = ServiceLocator.getInstance().getService(SuggestionPolicy.class,null);
        // readIntent must run before showResult and setupRecycler, which both read optimizeType,
        // from and cleanMemorySize. The services are looked up first because both steps use
        // suggestionPolicy.
        readIntent(getIntent());
        showResult(optimizeType);
        setupRecycler();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Same sequence as initViews; the header views and services looked up in initViews are
        // reused.
        readIntent(intent);
        showResult(optimizeType);
        setupRecycler();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // The toolbar close button also routes here, so both paths record the return event.
        EventTracker.track("return", "click", null);
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds the card list for optimizeType. It clears old decorations, schedules the slide-in,
     * builds the adapter from provider items, sets the spacing and installs the click handler. It
     * runs again on each new intent.
     */
    public final void setupRecycler() {
        try {
            // Removing old decorations keeps the spacing from being added again each time
            // onNewIntent rebuilds the list.
            int itemDecorationCount = recyclerView.getItemDecorationCount();
            if (itemDecorationCount > 0) {
                for (int i = 0; i < itemDecorationCount; i++) {
                    recyclerView.removeItemDecoration(recyclerView.getItemDecorationAt(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The posted block runs after this method returns. By then adapter is already the new
        // instance assigned below when addHeader is called, and the list has been measured, so the
        // height is real.
        recyclerView.post(() -> {

            if (recyclerView != null) {
                recyclerView.setVisibility(View.VISIBLE);
                adapter.addHeader(headerView);

                int height = recyclerView.getMeasuredHeight();

                // 列表从底部滑入
                ObjectAnimator anim = ObjectAnimator.ofFloat(recyclerView,
                        "translationY", height, 0f);
                // Integer arithmetic: 300 * 7 = 2100, and 2100 / 3 = 700 ms.
                anim.setDuration(300 * 7 / 3);
                anim.addListener(new ResultAnimatorListener(this));
                anim.start();
            }
        });

        // Takes a channel-specific ResultHelper when the loader returns one, otherwise falls back
        // to the default ResultHelper.
        CardItemProvider provider = ChannelClassLoader.newChannelInstance(MainApplication.instance.getApplicationContext(),ResultHelper.class,"ResultHelper");
        if (provider==null){
            provider = new ResultHelper();
        }
        List<Integer> types = suggestionPolicy.getSuggestedTypes(optimizeType);
        List<CardItem> data = provider.getCardItemByTypes(types, this);

        // A stored network_state of 5 tags the page events as move_result, and every other value
        // uses result. sourceName is a static field, so the choice is visible beyond this screen.
        int netType = ViewUtils.getInt("network_state");
        if (netType == 5) {
            StatsReporter.sourceName = "move_result";
        } else {
            StatsReporter.sourceName = "result";
        }

        // Show event payload: the joined names of the suggested card types, the name for
        // optimizeType and the source tag.
        JSONObject json = new JSONObject();
        EventJson.put(json, "card",
                StatsReporter.joinCardNames(types));
        EventJson.put(json, "type",
                StatsReporter.cardName(optimizeType));
        EventJson.put(json, "from", from);
        EventTracker.track(StatsReporter.sourceName, "show", json);

        adapter = new ResultCardAdapter(data, this, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        itemSpacing = (int) getResources().getDimension(R.dimen.card_item_spacing);
        cardMarginLeft = (int) getResources().getDimension(R.dimen.card_margin_left);
        cardMarginTop = (int) getResources().getDimension(R.dimen.card_margin_top);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Worked case with a header: position 0 gets only cardMarginTop below it, and the
                // card at position 1 gets side margins and itemSpacing below but no top gap.
                // Without a header, the first card at position 0 also gets cardMarginTop above it.
                int pos = parent.getChildAdapterPosition(view);
                if (adapter.hasHeader && pos == 0) {
                    // 头部只留底部间距
                    outRect.bottom = cardMarginTop;
                } else {
                    outRect.set(cardMarginLeft, 0, cardMarginLeft, itemSpacing);
                    if (pos == 0) {
                        outRect.top = cardMarginTop;
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Maps card ids to feature screens. The click report at the end recomputes the same
        // suggested type list used for the show event.
        adapter.listener = cardId -> {
            switch (cardId) {
                case 0:
                    startActivityWithFrom(JunkCleanActivity.class, "card");
                    break;
                case 1:
                    startActivityWithFrom(BoostActivity.class, "card");
                    break;
                case 2:
                    CourseAnimActivity.startCourseAnim(CompletePageActivityOld.this, 2, "card");
                    break;
                case 3:
                    CourseAnimActivity.startCourseAnim(CompletePageActivityOld.this, 3, "card");
                    break;
                case 4:
                    EvmeLixActivity.start(CompletePageActivityOld.this);
                    break;
                case 11:
                    // Ids 11, 13, 14, 15 and 16 need isNetworkReady. Otherwise a toast shows, and
                    // the early return also skips the click report at the end.
                    if (!isNetworkReady()) {
                        ToastUtils.show(this,getString(R.string.plase_open_connect_wifi));
                        return;
                    }
                    CourseAnimActivity.startCourseAnim(CompletePageActivityOld.this,
                            11, "card");
                    break;
                case 13:
                    if (!isNetworkReady()) {
                        ToastUtils.show(this,getString(R.string.plase_open_connect_wifi));
                        return;
                    }
                    WifiTestSpeedActivity.launch(CompletePageActivityOld.this);
                    break;
                case 14:
                    if (!isNetworkReady()) {
                        ToastUtils.show(this,getString(R.string.plase_open_connect_wifi));
                        return;
                    }
                    CourseAnimActivity.startCourseAnim(CompletePageActivityOld.this,
                            14, "card");
                    break;
                case 15:
                    if (!isNetworkReady()) {
                        ToastUtils.show(this,getString(R.string.plase_open_connect_wifi));
                        return;
                    }
                    CourseAnimActivity.startCourseAnim(CompletePageActivityOld.this,
                            15,"card");
                    break;
                case 16:
                    if (!isNetworkReady()) {
                        ToastUtils.show(this,getString(R.string.plase_open_connect_wifi));
                        return;
                    }
                    CourseAnimActivity.startCourseAnim(CompletePageActivityOld.this,
                            16, "card");
                    break;
                default:
                    break;
            }
            // Reached for every id that did not return early, including unknown ids handled by
            // default.
            StatsReporter.reportClick(suggestionPolicy.getSuggestedTypes(optimizeType), optimizeType, cardId, getFrom());
        };
    }

    /**
     * Fills the header for type: the switch picks the toolbar title and tick icon, then
     * dispatchResult's callback writes the text lines. Types 12, 15 and 16 leave drawableId at 0,
     * and unknown types also leave the title empty.
     */
    public final void showResult(int type) {
        // Hidden first so an info line from an earlier result does not linger after onNewIntent;
        // onAntiFreeload and onNetworkSpeed explicitly make it visible again.
        infoView.setVisibility(View.GONE);
        // Returns the list to the top so the header is in view when the page is redrawn.
        recyclerView.scrollToPosition(0);
        int drawableId = 0;
        String title = "";
        switch (type) {
            case 1:
                title = getString(R.string.boost_text);
                drawableId = R.drawable.icon_boost_wancheng;
                break;
            case 0:
                title = getString(R.string.clean_text);
                drawableId = R.drawable.icon_clean_wancheng;
                break;
            case 2:
                title = getString(R.string.cooler_text);
                drawableId = R.drawable.icon_cool_wancheng;
                break;
            case 3:
                title = getString(R.string.battery_saver_text);
                drawableId = R.drawable.icon_bartery_wancheng;
                break;
            case 6:
                title = getString(R.string.wechat);
                drawableId = R.drawable.icon_weixinjieshu;
                break;
            case 7:
                title = getString(R.string.video_clean_text);
                drawableId = R.drawable.icon_shipinjieshu;
                break;
            case 4:
                title = getString(R.string.deep_clean_text);
                drawableId = R.drawable.ic_deep_clean;
                break;
            case 5:
                title = getString(R.string.deep_boost_text);
                drawableId = R.drawable.ic_deep_boost;
                break;
            case 12:
                title = getString(R.string.wifi_connect);
                break;
            case 11:
                title = getString(R.string.wifi_boost);
                drawableId = R.drawable.icon_wljs_jieguo;
                break;
            case 13:
                title = getString(R.string.network_test_text);
                drawableId = R.drawable.icon_wlcs_jieguo;
                break;
            case 14:
                title = getString(R.string.fangcengwang_text);
                drawableId = R.drawable.icon_fcw_jieguo;
                break;
            case 15:
                title = getString(R.string.mobile_boost_text);
                break;
            case 16:
                title = getString(R.string.safe_test_text);
                break;
            case 9:
                title = getString(R.string.safe);
                drawableId = R.drawable.antivirus_end_icon;
                break;
            default:
                break;
        }
        myToolbar.setTitle(title);
        myToolbar.setOnClickCloseListener(view->{
            onBackPressed();
        });

        tickView.setImageResource(drawableId);
        // 按优化类型回调，填充结果页文案
        AppUtils.dispatchResult(type, new StorageCallback() {

            // Pattern shared by many callbacks: when shouldSuggest returns true for the feature
            // id, only the generic over text is shown and recordShownTime is not called. Otherwise
            // recordShownTime stores type and the detailed text is shown.
            @Override
            public void onClean() {
                if (suggestionPolicy.shouldSuggest(0)) {
                    titleView.setText(R.string.complete_info_over);
                } else {
                    suggestionPolicy.recordShownTime(type);
                    // Highlights cleanMemorySize inside the storage text string.
                    highlightValue(titleView, R.string.complete_info_storage, cleanMemorySize);
                }
            }

            @Override
            public void onWifiBoost() {
                if (suggestionPolicy.shouldSuggest(11)) {
                    titleView.setText(R.string.complete_info_over);
                } else {
                    suggestionPolicy.recordShownTime(type);
                    // actionLevel is a field, so the value from runAction stays available after
                    // this callback.
                    actionLevel = storageInfo.runAction(type);
                    titleView.setText(getString(R.string.network_boost_title));
                    highlightValue(infoView, R.string.network_boost_desc, actionLevel);
                }
                // Runs in both branches, after the text is set.
                ServiceLocator.getInstance().getService(WifiView.class,null).onWifiReady();
            }

            @Override
            public void onWechatClean() {
                if (suggestionPolicy.shouldSuggest(6)) {
                    titleView.setText(R.string.complete_info_over);
                } else {
                    suggestionPolicy.recordShownTime(type);
                    // An empty size, or exactly the string 0B, falls back to the over text instead
                    // of showing a zero amount.
                    if (ViewUtils.isEmpty(cleanMemorySize) || "0B".equals(cleanMemorySize)) {
                        titleView.setText(R.string.complete_info_over);
                    } else {
                        titleView.setText(getString(R.string.complete_info_wechat,
                                cleanMemorySize));
                    }
                }
            }

            // Same size check as onWechatClean, but with no shouldSuggest gate and no recording of
            // the shown time.
            @Override
            public void onCleanSizeResult() {
                if (ViewUtils.isEmpty(cleanMemorySize) || "0B".equals(cleanMemorySize)) {
                    titleView.setText(R.string.complete_info_over);
                } else {
                    titleView.setText(getString(R.string.complete_info_wechat,
                            cleanMemorySize));
                }
            }

            @Override
            public void onSafeCheck() {
                titleView.setText("您的手机很安全");
            }

            @Override
            public void onAntiFreeload() {
                // The runAction result is kept in actionLevel and appended to the fixed prefix
                // below.
                actionLevel = storageInfo.runAction(type);
                String value = "当前设备连接数：";
                String complete = new StringBuilder(value).append(actionLevel).toString();
                SpannableString ss = new SpannableString(complete);
                ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(
                        CompletePageActivityOld.this,
                        R.color.complete_page_value_color));
                // The span starts at the prefix length, so only the appended number is colored.
                // For example, actionLevel 3 gives the prefix followed by 3, with only the 3 in
                // the value color.
                ss.setSpan(span, value.length(), ss.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                titleView.setText(ss);
                // The current SSID goes on the info line, which is made visible here because
                // showResult hid it.
                String wifiName = WifiUtils.INSTANCE.getCurrentSsid();

                infoView.setVisibility(View.VISIBLE);
                infoView.setText(wifiName);
            }

            @Override
            public void onVideoClean() {
                if (suggestionPolicy.shouldSuggest(7)) {
                    titleView.setText(R.string.complete_info_over);
                } else {
                    suggestionPolicy.recordShownTime(type);
                    if (ViewUtils.isEmpty(cleanMemorySize) || "0B".equals(cleanMemorySize)) {
                        titleView.setText(R.string.complete_info_over);
                    } else {
                        titleView.setText(getString(R.string.complete_info_wechat,
                                cleanMemorySize));
                    }
                }
            }

            @Override
            public void onBatterySaver() {
                if (suggestionPolicy.shouldSuggest(3)) {
                    titleView.setText(R.string.complete_info_over);
                } else {
                    suggestionPolicy.recordShownTime(type);
                    actionLevel = storageInfo.runAction(type);
                    titleView.setText(getString(R.string.complete_info_save_battery,
                            actionLevel));
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onNetworkSpeed() {
                // The whole title is colored, unlike onAntiFreeload, which colors only part of it
                // with a span.
                titleView.setTextColor(ContextCompat.getColor(CompletePageActivityOld.this,
                        R.color.complete_page_value_color));
                SpeedMeterView speedManager = ServiceLocator.getInstance().getService(SpeedMeterView.class, null);
                // Joins the first two parts returned by formatSizeParts for the current speed and
                // appends /s; the speed is read again for each part.
                titleView.setText(AppUtils.formatSizeParts((long) speedManager.getCurrentSpeed())[0]
                        + AppUtils.formatSizeParts((long) speedManager.getCurrentSpeed())[1] + "/s");
                infoView.setVisibility(View.VISIBLE);
                // Bandwidth text is formatted from the current speed multiplied by 100 and cast to
                // long.
                infoView.setText(new StringBuilder("相当于")
                        .append(AppUtils.formatBandwidth((long) (speedManager.getCurrentSpeed() * 100.0))).append("带宽")
                        .toString());
            }

            @Override
            public void onSecurity() {
                titleView.setText(R.string.complete_security);
            }

            @Override
            public void onBoost() {
                if (suggestionPolicy.shouldSuggest(1)) {
                    titleView.setText(R.string.complete_info_over);
                } else {
                    suggestionPolicy.recordShownTime(type);
                    actionLevel = storageInfo.runAction(type);
                    titleView.setText(getString(R.string.complete_info_booster));
                    highlightValue(infoView, R.string.complete_info_booster_info, actionLevel);
                }
            }

            @Override
            public void onDeepClean() {
                if (suggestionPolicy.shouldSuggest(4)) {
                    titleView.setText(R.string.complete_info_over);
                } else {
                    suggestionPolicy.recordShownTime(type);
                    // Spaces are removed before the zero check, so 0 B counts as 0B here, unlike
                    // the other clean callbacks.
                    if (ViewUtils.isEmpty(cleanMemorySize) || "0B".equals(cleanMemorySize.replaceAll(" ", ""))) {
                        titleView.setText(R.string.complete_info_over);
                    } else {
                        highlightValue(titleView, R.string.complete_info_storage,
                                cleanMemorySize);
                    }
                }
            }

            @Override
            public void onMobileBoost() {
                // The suggested branch uses the mobile boost result text instead of the over text.
                // onWifiReady is notified in both branches, as in onWifiBoost.
                if (suggestionPolicy.shouldSuggest(15)) {
                    titleView.setText(R.string.mobile_boost_result_text);
                } else {
                    suggestionPolicy.recordShownTime(type);
                    actionLevel = storageInfo.runAction(type);
                    titleView.setText(getString(R.string.network_boost_title));
                    highlightValue(infoView, R.string.network_boost_desc, actionLevel);
                }
                ServiceLocator.getInstance().getService(WifiView.class,null).onWifiReady();
            }

            @Override
            public void onCoolDown() {
                if (suggestionPolicy.shouldSuggest(2)) {
                    titleView.setText(R.string.complete_info_over);
                } else {
                    suggestionPolicy.recordShownTime(type);
                    actionLevel = storageInfo.runAction(type);
                    highlightValue(titleView, R.string.complete_info_cooldown, actionLevel);
                }
            }

            @Override
            public void onDeepBoost() {
                if (suggestionPolicy.shouldSuggest(5)) {
                    titleView.setText(R.string.complete_info_over);
                } else {
                    suggestionPolicy.recordShownTime(type);
                    actionLevel = storageInfo.runAction(type);
                    titleView.setText(getString(R.string.complete_info_booster));
                    highlightValue(infoView, R.string.complete_info_booster_info, actionLevel);
                }
            }

            @Override
            public void onWifiConnected() {
                titleView.setText(R.string.wifi_connect_success);
            }

            // Writes nothing, so the title line keeps whatever text it had.
            @Override
            public void onOther() {

            }
        });
    }

    /**
     * True when the stored network_state is 5 or 1; the value is read twice.
     */
    public final boolean isNetworkReady() {
        if (ViewUtils.getInt("network_state") == 5
                || ViewUtils.getInt("network_state") == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null intent leaves all three fields as they were. A missing type extra defaults to 1,
     * which showResult renders as the boost result.
     */
    public final void readIntent(final Intent intent) {
        if (intent != null) {
            optimizeType = intent.getIntExtra(PARAM_OPTIMIZE_TYPE, 1);
            cleanMemorySize = intent.getStringExtra(PARAM_CLEAN_MEMORY_SIZE);
            from = intent.getStringExtra(PARAM_FROM);
        }
    }

    /**
     * Last value returned by storageInfo.runAction; it is set and read only inside the showResult
     * callbacks.
     */
    public int actionLevel;
}
