/*
 * Plays a full-screen Lottie animation chosen by the "course_anim_type" extra, then opens a
 * completion page. The two static starters fill in the extras. initViews reads them, picks the
 * animation, toolbar title and optional boost list, registers a Wi-Fi listener and attaches the
 * animator listeners. The update listener changes the hint text and the boost-list step as
 * progress advances. The end listener records an event and calls openCompletePage. For type 12,
 * the Wi-Fi callbacks replace the looping animation with a one-shot success or fail animation, and
 * only its end moves on.
 */
package com.alvaza.cmwifi.main.anim;

import app.wifi.WifiViewStub;
import app.wifi.WifiView;
import app.ui.BaseActivity;
import app.main.MainApplication;
import app.scheduler.api.TaskScheduler;
import app.util.ChannelClassLoader;
import app.util.ProcessKiller;
import app.util.ViewUtils;
import app.alive.EventTracker;

import app.ServiceLocator;
import app.text.TextBuilder;
import app.util.AppUtils;
import lib.ui.utils.ToastUtils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.alvaza.cmwifi.bean.NetworkBoostBean;
import com.alvaza.cmwifi.main.result.CompletePageActivityOld;
import com.alvaza.cmwifi.view.MyToolbar;
import com.alvaza.cmwifi.view.NetworkBoostLayout;
import com.xy.xinye.wifi.R;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseAnimActivity extends BaseActivity {
    public boolean backPressed = false;
    /**
     * Read from the "is_to_other" extra. When true, openCompletePage only closes this activity.
     */
    public boolean toOther = false;
    /**
     * For type 12, the end listener closes the activity instead of opening the completion page
     * while this is false.
     */
    public boolean wifiConnected = false;
    /**
     * Set only by updateAnimation. Until then, end callbacks for type 12 are ignored.
     */
    public boolean animationLoaded;
    public boolean animFinished;
    /**
     * Selects the animation, title and event name. It is 0 when the extra is absent.
     */
    public int animType;
    public String fromSource;
    /**
     * Passed to the completion page only for types 0, 4, 6, 7 and 8.
     */
    public String memorySize;
    @BindView(R.id.lottie_scan)
    public LottieAnimationView mLottieScan;
    @BindView(R.id.my_toolbar)
    public MyToolbar mMyToolbar;
    @BindView(R.id.tv_anim_hint)
    public TextView mTvAnimHint;
    @BindView(R.id.network_boost_layout)
    public NetworkBoostLayout mNetworkBoostLayout;
    /**
     * Set in initViews before the type switch, because scheduleCleanup posts to it.
     */
    public TaskScheduler executor;
    /**
     * Reacts only for type 12. UI work goes through runOnUiThread, so it runs on the main thread
     * whichever thread calls in.
     */
    public WifiViewStub wifiListener = new WifiViewStub() {

        @Override
        public void notifyWifiConnect() {
            super.notifyWifiConnect();
            // Only the connect animation (type 12) waits for the connect result.
            if (animType != 12) return;
            // A plain connect notification counts as success.
            wifiConnected = true;
            runOnUiThread(() -> updateAnimation(CourseAnimActivity.this, true));
        }

        @Override
        public void notifyWifiConnectComplete(final boolean success) {
            super.notifyWifiConnectComplete(success);
            if (animType != 12) return;
            // A failed completion leaves wifiConnected false, so the result animation's end closes
            // the activity.
            wifiConnected = success;
            runOnUiThread(() -> {
                if (!success) {
                    ToastUtils.showToast("WiFi连接失败");
                }
                updateAnimation(CourseAnimActivity.this, success);
            });
        }
    };

    public CourseAnimActivity() {
        super(0);
    }

    /**
     * Setting the repeat count to 0 ends the infinite loop set for type 12. For example, success
     * loads "anim/wifi_connect_success/data.json". Only the fail animation gets an images folder.
     * Setting animationLoaded lets the end of this one-shot animation count.
     */
    public static void updateAnimation(CourseAnimActivity activity, boolean success) {
        activity.mLottieScan.clearAnimation();
        activity.mLottieScan.setRepeatCount(0);
        activity.mLottieScan.setAnimation(TextBuilder.of("anim/wifi_connect_").append(success ? "success" : "fail")
                .append("/data.json").toString());
        if (!success) {
            activity.mLottieScan.setImageAssetsFolder("anim/wifi_connect_fail/images");
        }
        activity.mLottieScan.playAnimation();
        activity.animationLoaded = true;
    }

    /**
     * A null context returns silently. No memory size extra is set, so memorySize stays null.
     */
    public static void startCourseAnim(Context context, int animType, String from) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ChannelClassLoader.loadChannelClass(MainApplication.instance, CourseAnimActivity.class, "CourseAnimActivity"));
        // This check is equivalent to "context instanceof Activity".
        if (!Activity.class.isAssignableFrom(context.getClass())) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("course_anim_type", animType);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    /**
     * Unlike startCourseAnim, this method has no null check on context.
     */
    public static void startCourseAnimWithSize(Context context, int animType, String size, String from) {
        Intent intent = new Intent(context, ChannelClassLoader.loadChannelClass(MainApplication.instance, CourseAnimActivity.class, "CourseAnimActivity"));
        if (!Activity.class.isAssignableFrom(context.getClass())) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("course_anim_type", animType);
        String cleanMemory;
        // Without a given size a figure is made up: x is 7..48 and y is 5..11, and the result is
        // x*y/10 truncated. For example, x=20 and y=8 gives 16.0, which becomes "16MB". The full
        // range is 3MB to 52MB.
        if (TextUtils.isEmpty(size)) {
            Random random = new Random();
            int x = random.nextInt(42);
            x = x + 7;
            int y = random.nextInt(7);
            y = y + 5;
            // x * y / 10
            float memory = x * ((float) y / 10f);
            cleanMemory = (int) memory + "MB";
        } else {
            cleanMemory = size;
        }
        intent.putExtra("from", from);
        intent.putExtra("clean_memory_size", cleanMemory);
        context.startActivity(intent);
    }

    /**
     * Listeners are removed before cancelAnimation, so cancelling cannot dispatch to them and
     * reopen the completion page. The null check allows calls after unbind.
     */
    public final void clearLottieListeners() {
        if (mLottieScan != null) {
            mLottieScan.removeAllAnimatorListeners();
            mLottieScan.removeAllLottieOnCompositionLoadedListener();
            mLottieScan.removeAllUpdateListeners();
            mLottieScan.cancelAnimation();
        }
    }

    /**
     * Every path ends in finish, so this page never stays under the completion page.
     */
    public final void openCompletePage() {
        if (toOther) {
            finish();
            return;
        }

        if (animType == 0 || animType == 4
                || animType == 6 || animType == 7 || animType == 8) {
            CompletePageActivityOld.start(CourseAnimActivity.this, animType, memorySize, fromSource);
        } else {
            CompletePageActivityOld.start(CourseAnimActivity.this, animType, "", fromSource);
        }
        finish();
    }

    @Override
    public void finish() {
        // Clearing after finish stops any later animation callback from running openCompletePage
        // again.
        super.finish();
        clearLottieListeners();
    }

    @Override
    public void onBackPressed() {
        backPressed = true;
        // If the default back handling throws, the activity still closes through finish.
        try {
            super.onBackPressed();
        } catch (Exception ex) {
            ex.printStackTrace();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearLottieListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paused playback is cancelled here and restarted in onResume.
        mLottieScan.cancelAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // initViews never starts playback itself, so the first play happens here. playAnimation
        // starts from the beginning rather than resuming.
        mLottieScan.playAnimation();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void initViews() {
        if (getIntent() != null) {
            fromSource = getIntent().getStringExtra("from");
            // Defaults to type 0, the clean animation, when the extra is missing.
            animType = getIntent().getIntExtra("course_anim_type", 0);
            memorySize = getIntent().getStringExtra("clean_memory_size");
            toOther = getIntent().getBooleanExtra("is_to_other", false);
        }

        applyStatusBarColor(R.color.colorMain);

        // Must run before the switch, because cases 0, 2 and 4 call scheduleCleanup.
        executor = ServiceLocator.getInstance().getApi(TaskScheduler.class);
        AppUtils.setTopPadding(this, AppUtils.getStatusBarHeight(this));

        WifiView wifiView = ServiceLocator.getFactory().getService(WifiView.class, null);
        wifiView.register(wifiListener, this);
        mLottieScan.clearAnimation();
        // Unlisted types, for example 13, set no animation and no title.
        switch (animType) {
            case 1:
                mLottieScan.setAnimation("anim/boost/boost.json");
                mLottieScan.setImageAssetsFolder("anim/boost/images");
                mMyToolbar.setTitle(getString(R.string.boost_text));
                break;

            case 2:
                mTvAnimHint.setText(R.string.cool_down_animation_1);
                mLottieScan.setAnimation("anim/cool/cool.json");
                mLottieScan.setImageAssetsFolder("anim/cool/images");
                scheduleCleanup();
                mMyToolbar.setTitle(getString(R.string.cooler_text));
                break;

            case 3:
                mTvAnimHint.setText(R.string.save_battery_animation_1);
                mLottieScan.setAnimation("anim/battery/battery.json");
                mLottieScan.setImageAssetsFolder("anim/battery/images");
                mMyToolbar.setTitle(getString(R.string.battery_saver_text));
                break;

            case 4:
                mLottieScan.setAnimation("anim/clean/clean.json");
                mLottieScan.setImageAssetsFolder("anim/clean/images");
                scheduleCleanup();
                mMyToolbar.setTitle(getString(R.string.deep_clean_text));
                break;

            case 0:
            case 6:
            case 7:
            case 8:
                mLottieScan.setAnimation("anim/clean/clean.json");
                mLottieScan.setImageAssetsFolder("anim/clean/images");
                if (animType == 6) {
                    mMyToolbar.setTitle(getString(R.string.wechat));
                } else if (animType == 0) {
                    scheduleCleanup();
                    mMyToolbar.setTitle(getString(R.string.clean_text));
                } else if (animType == 7) {
                    mMyToolbar.setTitle(getString(R.string.video_clean_text));
                } else if (animType == 8) {
                    mMyToolbar.setTitle(getString(R.string.download_clean));
                }
                break;
            case 5:
                mLottieScan.setAnimation("anim/deepboost/deep_boost.json");
                mMyToolbar.setTitle(getString(R.string.deep_boost_text));
                break;

            case 11:
                mLottieScan.setAnimation("anim/wifi_boost/data.json");
                mLottieScan.setImageAssetsFolder("anim/wifi_boost/images");
                mMyToolbar.setTitle(getString(R.string.wifi_boost_title));
                break;
            //wifi连接
            case 12:
                mLottieScan.setAnimation("anim/wifi_connect/data.json");
                // The animation loops until a Wi-Fi callback calls updateAnimation, which sets the
                // repeat count to 0.
                mLottieScan.setRepeatCount(LottieDrawable.INFINITE);
                mMyToolbar.setTitle(getString(R.string.wifi_connect));
                break;
            //防蹭网
            case 14:
                mMyToolbar.setTitle(getString(R.string.fangcengwang_text));
                mLottieScan.setAnimation("anim/fcw/data.json");
                mLottieScan.setImageAssetsFolder("anim/fcw/images");
                break;

            case 15:
                mMyToolbar.setTitle(getString(R.string.mobile_boost_text));
                mLottieScan.setAnimation("anim/mobile/data.json");
                mLottieScan.setImageAssetsFolder("anim/mobile/images");
                break;

            case 16:
                mMyToolbar.setTitle(getString(R.string.safe_test_text));
                mLottieScan.setAnimation("anim/safe_test/data.json");
                mLottieScan.setImageAssetsFolder("anim/safe_test/images");
                break;

            default:
                break;
        }
        mLottieScan.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animFinished = true;

                // Type 12 reaches its real end only after the result animation has been loaded.
                if (animType == 12 && !animationLoaded) {
                    return;
                }

                // A failed connection closes the activity without showing the completion page.
                if (animType == 12 && !wifiConnected) {
                    finish();
                    return;
                }

                // Only types 0, 1, 2, 11, 13 and 14 have an event name. Other types send no
                // "finish" event. This mapping repeats the one used for the "show" event.
                String type = "";
                switch (animType) {
                    case 0:
                        type = "Clear";
                        break;

                    case 1:
                        type = "boost";
                        break;

                    case 2:
                        type = "Cool";
                        break;

                    case 13:
                        type = "Velocity";
                        break;

                    case 11:
                        type = "Acceleration";
                        break;

                    case 14:
                        type = "Rubbing";
                        break;

                    default:
                        break;
                }
                if (!TextUtils.isEmpty(type)) {
                    JSONObject attrs = new JSONObject();
                    try {
                        attrs.put("type", type);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EventTracker.track("animation", "finish", attrs);
                }

                openCompletePage();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        // Treats the animated value as the fraction of the run from 0 to 1. A failed cast leaves
        // it at 0, which matches no threshold.
        mLottieScan.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null || mTvAnimHint == null) {
                    return;
                }
                float value = 0f;
                try {
                    value = (Float) animation.getAnimatedValue();
                } catch (Exception e) {
                    // ignore
                }
                if (animType == 3) {
                    // The bounds are strict, so an exact value such as 0.5 keeps the previous
                    // text. For example, 0.3 shows hint 2 and 0.8 shows hint 4.
                    if (value > 0.25 && value < 0.5) {
                        mTvAnimHint.setText(R.string.save_battery_animation_2);
                    } else if (value > 0.5 && value < 0.75) {
                        mTvAnimHint.setText(R.string.save_battery_animation_3);
                    } else if (value > 0.75) {
                        mTvAnimHint.setText(R.string.save_battery_animation_4);
                    }
                } else if (animType == 2) {
                    if (value > 0.17 && value < 0.34) {
                        mTvAnimHint.setText(R.string.cool_down_animation_2);
                    } else if (value > 0.34 && value < 0.5) {
                        mTvAnimHint.setText(R.string.cool_down_animation_3);
                    } else if (value > 0.5 && value < 0.67) {
                        mTvAnimHint.setText(R.string.cool_down_animation_4);
                    } else if (value > 0.67 && value < 0.84) {
                        mTvAnimHint.setText(R.string.cool_down_animation_5);
                    } else if (value > 0.84) {
                        mTvAnimHint.setText(R.string.cool_down_animation_6);
                    }
                } else if (animType == 12) {
                    // Step 0 is applied between 0.4 and 0.5 and step 1 above 0.9. The call repeats
                    // on every frame inside those ranges.
                    if (value > 0.4 && value < 0.5) {
                        mNetworkBoostLayout.updateNetworkBoost(0);
                    } else if (value > 0.9) {
                        mNetworkBoostLayout.updateNetworkBoost(1);
                    }
                } else if (animType == 11
                        || animType == 14
                        || animType == 15
                        || animType == 16) {

                    if (value > 0.4 && value < 0.5) {
                        mNetworkBoostLayout.updateNetworkBoost(0);
                    } else if (value > 0.9) {
                        mNetworkBoostLayout.updateNetworkBoost(1);
                    }
                }
            }
        });
        mMyToolbar.setOnClickCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar close button goes through the same path as the back key.
                onBackPressed();
            }
        });

        if (animType == 11) {
            showBoostItems("正在优化...", new String[]{"WiFi信号增强", "优化网络节点"}, new String[]{"防止信号频段干扰", "选择最优路径"}, null);
        }

        if (animType == 14) {
            showBoostItems("正在扫描...", new String[]{"是否存在其他设备连接", "优化网络节点"}, new String[]{"防止他人蹭网", "选择最优路径"}, null);
        }

        if (animType == 12) {
            String[] titles = {"验证密码", "建立连接"};
            String[] descriptions = {"验证密码正确性", "分配接入"};
            // The SSID is shown only when a current scan result exists.
            ScanResult scanResult = ServiceLocator.getFactory().getService(WifiView.class, null).getCurrentScanResult();
            if (scanResult != null) {
                showBoostItems("正在连接...", titles, descriptions, scanResult.SSID);
            } else {
                showBoostItems("正在连接...", titles, descriptions, null);
            }
        }

        if (animType == 15) {
            showBoostItems("正在扫描...", new String[]{"移动信号增强", "优化网络节点"}, new String[]{"防止信号频段干扰", "选择最优路径"}, "移动网络");
        }

        if (animType == 16) {
            showBoostItems("正在扫描...", new String[]{"检测当前网络安全情况"}, new String[]{"防止盗取信息"}, "移动网络");
        }

        // Sends the "show" event, using the same type names as the end listener.
        String type = "";
        switch (animType) {
            case 0:
                type = "Clear";
                break;

            case 1:
                type = "boost";
                break;

            case 2:
                type = "Cool";
                break;

            case 13:
                type = "Velocity";
                break;

            case 11:
                type = "Acceleration";
                break;

            case 14:
                type = "Rubbing";
                break;

            default:
                break;
        }
        if (!TextUtils.isEmpty(type)) {
            JSONObject attrs = new JSONObject();
            try {
                attrs.put("type", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            EventTracker.track("animation", "show", attrs);
        }
    }

    /**
     * Returns without showing the layout if the title or either array is empty. descriptions is
     * indexed by titles' length, so a shorter descriptions array throws
     * ArrayIndexOutOfBoundsException. wifiName is only set
     * when non-empty.
     */
    public final void showBoostItems(String title, String[] titles, String[] descriptions, String wifiName) {
        // The layout stays hidden when any argument is empty.
        if (ViewUtils.isEmpty(title)
                || titles == null || titles.length <= 0
                || descriptions == null || descriptions.length <= 0) {

            return;
        }
        mNetworkBoostLayout.setVisibility(View.VISIBLE);
        mNetworkBoostLayout.setTitle(title);
        if (!ViewUtils.isEmpty(wifiName)) {
            mNetworkBoostLayout.setWifiName(wifiName);
        }
        for (int i = 0; i < titles.length; i++) {
            mNetworkBoostLayout.addNetworkBoost(new NetworkBoostBean(R.drawable.ic_wifi_boosting, titles[i], descriptions[i]));
        }
    }

    /**
     * Runs killBackgroundApps through the TaskScheduler instead of inline, so executor must be set
     * first.
     */
    public final void scheduleCleanup() {
        executor.post(() -> ProcessKiller.killBackgroundApps(CourseAnimActivity.this));
    }

    @Override
    public int getContentLayoutId() {
        // The layout must provide the four ids that the binding class looks up.
        return R.layout.activity_course_anim;
    }

}
