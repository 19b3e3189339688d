/*
 * Runs the security scan screen. A SecurityScanView steps through five item rows while a percent
 * label counts up, and on the virus row installed package names scroll past. Each row that reaches
 * the top calls onItemScrollToTop, which checks the clipboard or runs a timed virus row and then
 * advances the list. At the end, end() either opens SecurityEndActivity at once or fills a result
 * panel whose rows are removed one at a time by queueViews and animateNextView; these share
 * pendingViews and itemAnimating and lower problemCount per row. problemCount, clipboardEmpty and
 * appLockDone are shared by the scan callbacks, refreshSummary and the click handlers.
 */
package com.alvaza.cmwifi.main.security;

import app.ServiceLocator;
import app.suggest.SuggestionPolicy;
import app.ui.BaseActivity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import app.main.MainApplication;
import app.alive.EventJson;
import app.alive.EventTracker;
import app.scheduler.api.Scheduler;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.alvaza.cmwifi.HApplication;
import com.alvaza.cmwifi.view.security.CustomScanItemView;
import com.alvaza.cmwifi.view.security.SecurityScanView;
import com.xy.xinye.wifi.R;

import common.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * State lives in public fields so the anonymous listener, the lambdas and the static nextTopItem
 * can all read and write it.
 */
public class SecurityScanActivity extends BaseActivity {
    /**
     * 数字变化
     */
    public Scheduler numberTimer;
    /**
     * The tick callback is kept in a field so onResume can restart numberTimer with the same
     * counter logic after onPause stopped it.
     */
    public Scheduler.Callback numberTick;
    /**
     * Drives the package-name ticker on the virus row. It is started when position 4 reaches the
     * top and stopped by the delayed handler after scanDuration.
     */
    public Scheduler packageTimer;
    /**
     * Index into the installed-package list shown by packageTimer. It advances once per tick and
     * is reset to 0 when the virus row ends.
     */
    public int packageIndex = 0;

    /**
     * Next value the percent label shows. numberTick prints 1 through 100, and on the tick after
     * it passes 100 it stops the timer.
     */
    public int percentCount = 1;

    /**
     * 扫描出的问题总数
     */
    public int problemCount = 0;
    /**
     * Set true when the app-lock row reaches the top outside a suggested run. While false,
     * refreshSummary shows linAppLock, and the clipboard-only paths to the end screen stay closed.
     */
    public boolean appLockDone = false;
    /**
     * Starts true, so a skipped or failed clipboard check counts as no problem. Only the clipboard
     * row sets it false, and clearClipboard sets it back to true.
     */
    public boolean clipboardEmpty = true;//剪贴板是否为空
    /**
     * When true, refreshSummary treats the app-lock step as done. The bottom button sets it false.
     */
    public boolean skipAppLock = false;
    /**
     * Snapshot of the first_security preference at start. end() uses it to decide whether to clear
     * backAllowed.
     */
    public boolean firstScan;
    /**
     * Gates onBackPressed and the second back icon. end() clears it on a first scan, and nothing
     * shown sets it back to true.
     */
    public boolean backAllowed = true;
    /**
     * shouldSuggest(9) chooses, at each row and at the end, between a zero-problem run that skips
     * the checks and the real checks.
     */
    public SuggestionPolicy suggestionPolicy;

    @BindView(R.id.tv_status_detail)
    public TextView tvStatuDetail;
    @BindView(R.id.tv_status)
    public TextView tvStatus;
    @BindView(R.id.rl_second)
    public RelativeLayout rlSecond;
    @BindView(R.id.tv_appsize)
    public TextView tvAppsize;
    @BindView(R.id.tv_num)
    public TextView tvNum;
    @BindView(R.id.tv_problem_num)
    public TextView tvProblemNum;
    @BindView(R.id.lin_danger)
    public LinearLayout linDanger;
    @BindView(R.id.ll_no_antivirus)
    public LinearLayout llNoAntivirus;
    @BindView(R.id.ll_protection)
    public LinearLayout llProtection;
    @BindView(R.id.lin_bottom_clipbrd)
    public LinearLayout linBottomClipbrd;
    @BindView(R.id.ll_safe)
    public LinearLayout llSafe;
    @BindView(R.id.lin_app_lock)
    public LinearLayout linAppLock;
    @BindView(R.id.lin_clipbrd)
    public LinearLayout linClipbrd;
    @BindView(R.id.lottie_scan)
    public LottieAnimationView lottieScan;
    @BindView(R.id.securityScanListView)
    public SecurityScanView securityScanListView;
    @BindView(R.id.lin_top)
    public LinearLayout linTop;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_security_scan;
    }

    /**
     * Builds the whole scan in one pass. It logs the start event, reads first_security, gets the
     * policy and two schedulers, and loads the Lottie asset. It then makes the five tinted rows,
     * attaches the list listener, and starts the list and the percent counter.
     */
    @Override
    public void initViews() {
        //开启扫描统计
        EventTracker.log("antivirus", "search", null);

        // Defaults to true when the key is absent, so a fresh install behaves as a first scan.
        firstScan = CommonUtils.getBoolean("first_security", true);

        suggestionPolicy = ServiceLocator.getFactory().createInstance(SuggestionPolicy.class, null);
        // Two separate schedulers let the percent counter and the package ticker be started and
        // stopped independently.
        this.numberTimer = ServiceLocator.getInstance().create(Scheduler.class);
        this.packageTimer = ServiceLocator.getInstance().create(Scheduler.class);

        // The view is pointed at the scan asset and its image folder here. playAnimation is called
        // in onResume and cancelAnimation in onPause.
        lottieScan.clearAnimation();
        lottieScan.setAnimation("anim/security/data.json");
        lottieScan.setImageAssetsFolder("anim/security/images");

        VectorDrawableCompat back = VectorDrawableCompat.create(getResources(), R.drawable.ic_arrow_back_black, null);
        back.setColorFilter(getResources().getColor(R.color.black_primary), PorterDuff.Mode.SRC_ATOP);
        back.getConstantState().newDrawable().mutate()
                .setColorFilter(getResources().getColor(R.color.white_primary), PorterDuff.Mode.SRC_ATOP);

        //实时防护初始化
        VectorDrawableCompat realTimeprotectionSvg = VectorDrawableCompat.create(getResources(), R.drawable.svg_scan_real_time_protection, null);
        // VectorDrawableCompat.create can return null, so each icon is tinted white only when it
        // loaded. The row is built either way.
        if (realTimeprotectionSvg != null) {
            realTimeprotectionSvg.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        CustomScanItemView realTimeprotectionCustomScanItemView = new CustomScanItemView(this, getString(R.string.scan_real_time_protection), realTimeprotectionSvg);

        //浏览历史
        VectorDrawableCompat browserHistorySvg = VectorDrawableCompat.create(getResources(), R.drawable.svg_scan_browser_history, null);
        if (browserHistorySvg != null) {
            browserHistorySvg.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        CustomScanItemView browserHistoryCustomScanItemView = new CustomScanItemView(this, getString(R.string.scan_browser_history), browserHistorySvg);


        //剪贴板保护
        VectorDrawableCompat clipboardSvg = VectorDrawableCompat.create(getResources(), R.drawable.svg_scan_clip_board, null);
        if (clipboardSvg != null) {
            clipboardSvg.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        CustomScanItemView clipboardCustomScanItemView = new CustomScanItemView(this, getString(R.string.scan_clip_board), clipboardSvg);


        //应用上锁
        VectorDrawableCompat appLockSvg = VectorDrawableCompat.create(getResources(), R.drawable.svg_scan_app_lock, null);
        if (appLockSvg != null) {
            appLockSvg.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        CustomScanItemView appLockCustomScanItemView = new CustomScanItemView(this, getString(R.string.scan_app_lock), appLockSvg);

        VectorDrawableCompat virusSvg = VectorDrawableCompat.create(getResources(), R.drawable.svg_scan_virus, null);
        if (virusSvg != null) {
            virusSvg.setColorFilter(ContextCompat.getColor(this, R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        // Final so the position-4 branch and its delayed reset can write package names into this
        // row.
        final CustomScanItemView virusScanItemView = new CustomScanItemView(this, getString(R.string.scan_result_virus_title), virusSvg);

        // The list order fixes the positions that onItemScrollToTop() branches on: 0 real-time
        // protection, 1 app lock, 2 clipboard, 3 browser history, 4 virus. Reordering these adds
        // means changing the position checks too.
        ArrayList<CustomScanItemView> customScanItemViewList = new ArrayList<>();
        customScanItemViewList.add(realTimeprotectionCustomScanItemView);
        customScanItemViewList.add(appLockCustomScanItemView);
        customScanItemViewList.add(clipboardCustomScanItemView);
        customScanItemViewList.add(browserHistoryCustomScanItemView);
        customScanItemViewList.add(virusScanItemView);
        securityScanListView.setListItemListener(new SecurityScanView.ListItemListener() {
            @Override
            public void onItemScrollToTop(int position) {
                // Runs before this row's own check, so a problem counted at the clipboard row
                // appears on the label from the next row on. A suggested run always shows zero.
                if (suggestionPolicy.shouldSuggest(9)) {
                    if (tvProblemNum != null) {
                        tvProblemNum.setVisibility(View.VISIBLE);
                        tvProblemNum.setText("0个问题已被检测出");
                    }
                } else {
                    if (problemCount > 0) {
                        if (tvProblemNum != null) {
                            tvProblemNum.setVisibility(View.VISIBLE);
                            tvProblemNum.setText(problemCount + "个问题已被检测出");
                        }
                    }
                }
                //应用上锁
                if (position == 1) {
                    if (suggestionPolicy.shouldSuggest(9)) {
                        nextTopItem(SecurityScanActivity.this, true);
                    } else {
                        appLockDone = true;
                        nextTopItem(SecurityScanActivity.this, true);
                    }
                } else if (position == 2) {
                    //剪贴板
                    if (suggestionPolicy.shouldSuggest(9)) {
                        nextTopItem(SecurityScanActivity.this, true);
                    } else {
                        // Any failure leaves clipboardEmpty true, whether it is a missing service
                        // or an unreadable clip. Only a clip whose first item has non-empty text
                        // counts as a problem.
                        try {
                            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            // There is no early return for a null manager. The hasPrimaryClip call
                            // below then throws, and the inner catch keeps the flag true.
                            if (clipboardManager == null) {
                                clipboardEmpty = true;
                            }
                            try {
                                //判断剪切版是否有剪切内容
                                if (!clipboardManager.hasPrimaryClip()) {
                                    clipboardEmpty = true;
                                }
                                // The clip is read even when hasPrimaryClip returned false. The
                                // check below then sets the flag on its own.
                                ClipData clipData = clipboardManager.getPrimaryClip();
                                if (clipData != null && clipData.getItemCount() > 0
                                        && !TextUtils.isEmpty(clipData.getItemAt(0).getText())) {
                                    //剪切板中有内容
                                    clipboardEmpty = false;
                                } else {
                                    clipboardEmpty = true;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                clipboardEmpty = true;
                            }
                        } catch (Exception e) {
                            clipboardEmpty = true;
                        }
                        // A clipboard with text adds one problem and advances the row with safe
                        // false. An empty one advances it as safe.
                        if (!clipboardEmpty) {
                            problemCount++;
                        }
                        nextTopItem(SecurityScanActivity.this, clipboardEmpty);
                    }

                } else if (position == 4) {

                    //当做病毒查杀处理


                    long scanDuration = (new Random().nextInt(5) % 3 + 3) * 1000;
                    PackageManager pm = MainApplication.instance.getPackageManager();
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);
                    if (resolveInfoList != null) {
                        for (ResolveInfo resolveInfo : resolveInfoList) {
                            if (resolveInfo != null) {
                                ActivityInfo activityInfo = resolveInfo.activityInfo;
                                if (activityInfo != null) {
                                    String packageName = activityInfo.packageName; //这个字符串即应用程序包名
                                    if (CommonUtils.checkPackage(MainApplication.instance, packageName)) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    Telephony.Sms.getDefaultSmsPackage(MainApplication.instance);
                    // The package list is read once, when the row reaches the top. The ticker
                    // below walks it by packageIndex.
                    List<PackageInfo> listPkg = pm.getInstalledPackages(0);
                    // Each tick shows the next package name. Once packageIndex equals the list
                    // size, the bound check stops further changes, so a short list stays on its
                    // last name until the row ends.
                    packageTimer.start(1000, 100, elapsedMs -> {
                        if (listPkg.size() >= packageIndex + 1) {
                            PackageInfo info = listPkg.get(packageIndex);
                            if (info != null) {
                                virusScanItemView.setPackageTextView(info.packageName);
                                packageIndex++;
                            }
                        }

                    });
                    if (securityScanListView != null) {
                        // Next gets the random scanDuration. nextInt(5) yields 0 to 4, %3 folds
                        // that to 0,1,2,0,1, and +3 gives 3 to 5 seconds, so 3000 and 4000 ms are
                        // twice as likely as 5000. For a draw of 4: 4 % 3 = 1, plus 3 is 4, giving
                        // 4000 ms. The virus row always ends as safe.
                        securityScanListView.getCurrentTopItemView().Next(100, true, scanDuration);
                    }
                    // Stops the package ticker when the virus item's scanDuration ends. It clears
                    // the label and resets packageIndex so a later scan starts from the first
                    // package.
                    new Handler().postDelayed(() -> {
                        packageTimer.stop();
                        virusScanItemView.setPackageTextView("");
                        packageIndex = 0;
                    }, scanDuration);


                } else {
                    // Positions 0 and 3, and any other position, just advance as safe.
                    nextTopItem(SecurityScanActivity.this, true);
                }


            }

            @Override
            public void end() {
                // On a first scan back is blocked from here on, through both onBackPressed and the
                // second back icon.
                if (firstScan) {
                    backAllowed = false;
                }
                // A suggested run opens the end screen straight away and logs a count of zero.
                if (suggestionPolicy.shouldSuggest(9)) {
                    SecurityEndActivity.start(SecurityScanActivity.this, getFrom());
                    finish();
                    //统计数据扫描结果
                    JSONObject jsonSearch = new JSONObject();
                    EventJson.put(jsonSearch, "num", 0);
                    EventTracker.log("antivirus", "search_result", jsonSearch);

                } else {

                    //统计数据扫描结果
                    JSONObject jsonSearch = new JSONObject();
                    EventJson.put(jsonSearch, "num", problemCount);
                    EventTracker.log("antivirus", "search_result", jsonSearch);

                    boolean first = CommonUtils.getBoolean("first_security", true);
                    // With problems, the result panel is filled now. After one second the status
                    // bar turns to the danger color and rlSecond is shown, unless rlSecond is
                    // null.
                    if (problemCount > 0) {//有问题
                        refreshSummary();
                        new Handler().postDelayed(() -> runOnUiThread(() -> {
                            applyStatusBarColor(R.color.color_danger);
                            if (rlSecond == null) return;
                            rlSecond.setVisibility(View.VISIBLE);
                        }), 1000);


                        //如果是第一次
                        if (first) {
                            // On a first scan with problems, the policy time and preference are
                            // written. Two seconds later the result rows are queued to animate
                            // away by themselves, and the end screen opens directly if queueViews
                            // returns false.
                            suggestionPolicy.recordShownTime(9);
                            CommonUtils.putBoolean("first_security", false);
                            new Handler().postDelayed(() -> runOnUiThread(() -> {

                                if (!queueViews(new View[]{linClipbrd, linDanger, llNoAntivirus, llProtection, linBottomClipbrd, llSafe})) {
                                    //直接执行之后的事情
                                    SecurityEndActivity.start(SecurityScanActivity.this, getFrom());
                                    finish();
                                }
                            }), 2000);


                        }


                    } else {
                        // With no problems the first-scan flag is cleared and the end screen opens
                        // at once.
                        if (first) {
                            CommonUtils.putBoolean("first_security", false);
                        }
                        SecurityEndActivity.start(SecurityScanActivity.this, getFrom());
                        suggestionPolicy.recordShownTime(9);
                        finish();
                    }

                }

            }
        });
        securityScanListView.setCustomScanItemViewList(customScanItemViewList);
        // Starts the row sequence, which reports back through the listener set above.
        securityScanListView.start();


        //百分比数字从1递增到100后停止
        numberTick = elapsedMs -> {
            // Prints and increments while percentCount is at most 100, so the label ends on 100.
            // The next tick stops the timer.
            if (percentCount <= 100) {
                if (tvNum != null) {
                    tvNum.setText(percentCount + "");
                }
                percentCount++;
            } else {
                numberTimer.stop();

            }


        };
        numberTimer.start(50, 100, numberTick);

    }

    /**
     * Finishes the current top row with a fixed 100 and the given safe flag. A null activity or
     * list view makes it do nothing.
     */
    public static void nextTopItem(SecurityScanActivity securityScanActivity, boolean safe) {
        if (securityScanActivity != null) {
            SecurityScanView securityScanListView = securityScanActivity.securityScanListView;
            if (securityScanListView != null) {
                securityScanListView.getCurrentTopItemView().Next(100, safe);
            }
        }
    }

    /**
     * Also runs on onResume once the result panel shows. Exceptions are swallowed so a partly
     * bound layout never crashes the screen.
     */
    public final void refreshSummary() {
        try {
            if (tvAppsize == null) return;

            //统计桌面可启动的应用数量
            PackageManager pm = getPackageManager();
            Intent intent = new Intent();
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setAction(Intent.ACTION_MAIN);
            // Counts activities matching MAIN plus LAUNCHER, so the number shown is launchable
            // entries, not every installed package.
            List<ResolveInfo> launcherList = pm.queryIntentActivities(intent, 0);
            tvAppsize.setText(launcherList.size() + "个应用已被扫描");
            // tvStatuDetail is not null-checked. If it is null, the outer catch ends the refresh
            // at this point.
            tvStatuDetail.setText(problemCount + "风险");
            // skipAppLock forces the app-lock step to count as done before the row visibility is
            // chosen below.
            if (skipAppLock) {
                appLockDone = true;
            }

            if (linAppLock != null) {
                if (!appLockDone) {
                    linAppLock.setVisibility(View.VISIBLE);
                } else {
                    linAppLock.setVisibility(View.GONE);
                }
            }


            // One of the two clipboard rows is made visible: the resolved row when the clipboard
            // is empty, the action row linClipbrd when text was found.
            if (clipboardEmpty) {
                if (linBottomClipbrd != null)
                    linBottomClipbrd.setVisibility(View.VISIBLE);
            } else {
                if (linClipbrd != null) linClipbrd.setVisibility(View.VISIBLE);
            }

            //如果这两个都处理了 直接进入清理成功界面
            if (clipboardEmpty && appLockDone) {
                // With both checks resolved the panel reads zero risk and the rows are queued away
                // at once. queueViews skips GONE rows, so only the visible ones animate.
                tvStatuDetail.setText("0风险");


                suggestionPolicy.recordShownTime(9);
                if (!queueViews(linClipbrd, linDanger, llNoAntivirus, llProtection, linBottomClipbrd, llSafe)) {
                    //直接执行之后的事情
                    SecurityEndActivity.start(SecurityScanActivity.this, getFrom());
                    finish();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Butter Knife routes the two back icons, the bottom button and the clipboard row here. Each
     * case updates the shared flags and counts before deciding whether to open the end screen.
     */
    @OnClick({R.id.image_back_security,
            R.id.image_back_security2,
            R.id.tv_bottom_click,
            R.id.lin_clipbrd
    })
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.image_back_security:
                // onBackPressed checks backAllowed itself, so this icon is also blocked after a
                // first scan.
                onBackPressed();
                break;
            case R.id.image_back_security2:
                if (backAllowed)
                    onBackPressed();

                break;
            case R.id.lin_clipbrd:
                // Clearing takes one off problemCount and marks the clipboard empty. The end
                // screen opens here only when app lock is also done; otherwise the panel stays
                // open.
                clearClipboard();
                if (tvStatuDetail != null) {
                    tvStatuDetail.setText(problemCount + "风险");
                }

                if (linClipbrd != null) {
                    linClipbrd.setVisibility(View.GONE);
                }


                if (linBottomClipbrd != null) {
                    linBottomClipbrd.setVisibility(View.VISIBLE);
                }


                if (clipboardEmpty && appLockDone) {
                    if (linDanger != null) {
                        linDanger.setVisibility(View.GONE);
                    }
                    suggestionPolicy.recordShownTime(9);
                    SecurityEndActivity.start(SecurityScanActivity.this, getFrom());
                    finish();
                }
                break;
            case R.id.tv_bottom_click:
                //清理统计
                JSONObject jsonGo = new JSONObject();
                EventJson.put(jsonGo, "num", problemCount);
                EventTracker.log("antivirus", "button_click", jsonGo);


                skipAppLock = false;
                // clearClipboard runs only when text was found, so this button takes at most one
                // off problemCount through it.
                if (!clipboardEmpty) {
                    clearClipboard();
                }

                if (tvStatuDetail != null) {

                    tvStatuDetail.setText(problemCount + "风险");
                }
                if (linBottomClipbrd != null) {
                    linBottomClipbrd.setVisibility(View.VISIBLE);
                }


                suggestionPolicy.recordShownTime(9);
                // Queues every visible result row whatever the app-lock state. Each finished row
                // animation then lowers problemCount until it reaches zero.
                if (!queueViews(linClipbrd, linDanger, llNoAntivirus, llProtection, linBottomClipbrd, llSafe)) {
                    //直接执行之后的事情
                    SecurityEndActivity.start(SecurityScanActivity.this, getFrom());
                    finish();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Rows waiting to animate out, keyed by a rising int so keyAt(0) is the oldest queued row.
     */
    public SparseArray<View> pendingViews = new SparseArray<>();
    /**
     * True while a row animator runs. queueViews then only adds to the map and leaves the running
     * chain to pick up the new rows.
     */
    public boolean itemAnimating;

    /**
     * Keys go up from the last queued key, so views animate in the order they were passed. Null and
     * GONE views are skipped. Returns false only when no views are passed or the map is null.
     * Callers then open the end screen themselves.
     */
    public final boolean queueViews(View... views) {
        if (pendingViews == null || views.length == 0) {
            return false;
        }

        for (View v : views) {
            if (v != null && v.getVisibility() != View.GONE) {
                // An empty map gets key 0. If keys 0 and 1 are still queued, the next view gets
                // key 2.
                pendingViews.put(pendingViews.size() == 0 ? 0 : pendingViews.keyAt(pendingViews.size() - 1) + 1, v);
            }
        }

        if (itemAnimating) {
            return true;
        }

        animateNextView();
        return true;
    }

    /**
     * Animates the oldest queued row out and calls itself again from the end listener, so rows
     * leave one at a time. An empty map or a null entry clears itemAnimating and stops the chain.
     */
    public final void animateNextView() {
        if (pendingViews == null || pendingViews.size() == 0) {
            itemAnimating = false;
            return;
        }
        final View view = pendingViews.get(pendingViews.keyAt(0));
        if (view == null) {
            itemAnimating = false;
            return;
        }

        itemAnimating = true;


        AnimatorSet set = new AnimatorSet();
        // The row slides left by its own width while fading and collapsing vertically over 500 ms.
        // A view with width 0 only fades and collapses.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(view, "translationX", 0, -view.getWidth());
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        set.playTogether(alpha, translationX,
                ObjectAnimator.ofFloat(view, "scaleY", 1, 0)
        );
        set.setDuration(500);
        set.start();
        // The listener is added after start(). The end callback still fires, since a 500 ms
        // animator ends on a later frame.
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                try {
                    // Each finished row lowers problemCount by one while it is above zero. At
                    // zero, the top turns blue and reads resolved. Example: 2 problems and 3 rows
                    // give 1, then 0, then the blue resolved state.
                    if (problemCount == 0) {
                        //变蓝
                        getWindow().setStatusBarColor(ContextCompat.getColor(SecurityScanActivity.this, R.color.blueMain));

                        linTop.setBackgroundColor(getResources().getColor(R.color.blueMain));

                        tvStatus.setText("已解决");
                        tvStatuDetail.setText("0风险");

                    } else if (problemCount > 0) {
                        problemCount -= 1;
                        tvStatuDetail.setText(problemCount + "风险");
                    }
                    view.setVisibility(View.GONE);
                    // The end screen opens as soon as the last row is removed. The following
                    // animateNextView call then finds the map empty and clears itemAnimating.
                    pendingViews.removeAt(0);
                    if (pendingViews.size() == 0) {
                        SecurityEndActivity.start(SecurityScanActivity.this, getFrom());
                        finish();
                    }
                    animateNextView();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Back does nothing once end() has cleared backAllowed on a first scan.
     */
    @Override
    public void onBackPressed() {

        if (backAllowed) {
            super.onBackPressed();
        }


    }

    /**
     * Overwrites the primary clip with an empty plain-text clip, then marks the clipboard empty
     * and takes one off problemCount. A null service or a call that throws leaves both fields as
     * they were, and the exception is ignored.
     */
    public void clearClipboard() {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) HApplication.application.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null) {
                clipboardManager.setPrimaryClip(ClipData.newPlainText("", ""));
                clipboardEmpty = true;
                problemCount -= 1;
            }
        } catch (Exception exception) {
        }
    }

    /**
     * Drops any rows still queued before the base class teardown runs.
     */
    @Override
    public void onDestroy() {
        if (pendingViews != null) {
            pendingViews.clear();
        }
        super.onDestroy();

    }

    /**
     * Stops the percent counter and the Lottie playback. onResume restarts both.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (numberTimer != null) {
            numberTimer.stop();
        }
        if (lottieScan != null) lottieScan.cancelAnimation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Mid-scan the clipboard row may not have run yet, so its flag still reads empty.
        if (rlSecond != null && rlSecond.getVisibility() == View.VISIBLE) {
            refreshSummary();
        }
        // onPause stopped the percent counter; it goes on from where it was.
        if (numberTimer != null) {
            numberTimer.start(50, 100, numberTick);
        }
        if (lottieScan != null) lottieScan.playAnimation();
    }


}
