/*
 * Shows a dialog with the details of one CleanFileItem and acts on it. In cache mode it shows the
 * item's app name as cache text. Otherwise it reads the APK at the item's path for its label,
 * icon, version and modified date, and shows whether it is installed. onViewClicked routes the
 * clicks: clean deletes the file or kills a process, then removes the item from its tree adapter;
 * install opens the system package installer. Both actions need presenter set to a
 * DetailClickHandler, which supplies the item and a view for its context.
 */
package com.alvaza.cmwifi.main.new_clean;

import app.clean.detail.CleanFileItem;
import app.clean.detail.DetailClickHandler;
import app.ui.tree.BaseTreeNode;
import app.ui.tree.TreeAdapter;
import app.ui.tree.TreeNode;
import app.util.ProcessKiller;
import app.util.ViewUtils;

import app.util.AppUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cm.lib.view.CMDialog;

import com.alvaza.cmwifi.view.FixLineTextView;
import com.xy.xinye.wifi.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CleanDetailDialog extends CMDialog {
    @BindView(R.id.tv_size)
    public TextView mTvSize;
    @BindView(R.id.tv_cache)
    public TextView mTvCache;
    @BindView(R.id.tv_cache_text)
    public TextView mTvCacheText;
    @BindView(R.id.tv_install)
    public TextView mTvInstall;
    @BindView(R.id.tv_version)
    public TextView mTvVersion;
    @BindView(R.id.tv_date)
    public TextView mTvDate;
    @BindView(R.id.tv_app_name)
    public TextView mTvAppName;
    @BindView(R.id.iv_app_icon)
    public ImageView mIvAppIcon;
    @BindView(R.id.tv_path_name)
    public FixLineTextView tvPathName;
    @BindView(R.id.rl_clean)
    public RelativeLayout mRlClean;
    @BindView(R.id.container)
    public LinearLayout container;

    /**
     * Item whose details are shown. When it is null, onCreate stops right after binding and the
     * views keep their layout defaults.
     */
    public CleanFileItem fileInfo;
    public Activity hostActivity;
    public CleanDetailPresenter presenter;
    /**
     * Chooses which rows are visible and whether package details are loaded.
     */
    public boolean cacheMode;

    public CleanDetailDialog(AppCompatActivity context, boolean cacheMode, CleanFileItem fileInfo) {
        super(context);
        hostActivity = context;
        this.cacheMode = cacheMode;
        this.fileInfo = fileInfo;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_clean_detail);
        ButterKnife.bind(this);

        if (fileInfo == null) return;
        // The hint text is set before measuring, so the container's measured height, taken with
        // unspecified size, becomes the fixed height of the path view. The real path replaces the
        // hint afterwards.
        tvPathName.setText(R.string.clean_detail_dialog_path_hint);
        container.measure(0, 0);
        int maxHeight = container.getMeasuredHeight();
        tvPathName.setFixHeight(maxHeight);


        mTvCacheText.setVisibility(cacheMode ? View.VISIBLE : View.GONE);
        mTvCache.setVisibility(cacheMode ? View.VISIBLE : View.GONE);
        mTvDate.setVisibility(cacheMode ? View.GONE : View.VISIBLE);
        mTvVersion.setVisibility(cacheMode ? View.GONE : View.VISIBLE);
        mRlClean.setVisibility(cacheMode ? View.GONE : View.VISIBLE);

        String[] sizeArray = ViewUtils.formatSize(fileInfo.totalSize);
        // The number and unit pieces from formatSize are joined with no separator.
        String fileSize = sizeArray[0] + sizeArray[1];
        String path = fileInfo.originalPath;
        tvPathName.setText(path);
        mTvSize.setText(String.format(hostActivity.getString(R.string.clean_detail_dialog_size), fileSize));

        String appname = "";
        String versionName = null;
        String appDate = "";

        if (!cacheMode) {
            try {
                PackageManager pm = hostActivity.getApplicationContext().getPackageManager();
                // A label or icon that cannot be read falls back to the unknown string and the
                // default drawable.
                ApplicationInfo appInfo = ViewUtils.getAppInfo(hostActivity, path);
                Drawable icon;
                if (appInfo != null) {
                    appname = appInfo.loadLabel(pm).toString();
                    if (TextUtils.isEmpty(appname)) {
                        appname = hostActivity.getString(R.string.unknow);
                    }
                    icon = appInfo.loadIcon(pm);
                    if (icon == null) {
                        icon = hostActivity.getDrawable(R.drawable.virus_default);
                    }
                } else {
                    appname = hostActivity.getString(R.string.unknow);
                    icon = hostActivity.getDrawable(R.drawable.virus_default);
                }

                // Version name read from the APK file itself
                Context context = hostActivity;
                if (context != null && !TextUtils.isEmpty(path)) {
                    try {
                        // Flags 0 asks only for basic fields such as versionName. A failure here
                        // is logged and leaves versionName as it was.
                        PackageInfo archiveInfo = context.getPackageManager().getPackageArchiveInfo(path, 0);
                        if (archiveInfo != null) {
                            versionName = archiveInfo.versionName;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A null path becomes an empty File. lastModified returns 0 when the file does not
                // exist, so a date is still formatted.
                File file = new File(path == null ? "" : path);

                long lastModifiedDate = file.lastModified();

                // Locale.ENGLISH keeps the digits of the pattern in ASCII whatever the device
                // locale is.
                appDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(lastModifiedDate));
                mTvAppName.setText(appname);
                if (icon != null) {
                    mIvAppIcon.setImageDrawable(icon);
                }
                mTvDate.setText(String.format(hostActivity.getString(R.string.clean_detail_dialog_date), appDate));

                mTvVersion.setText(String.format(hostActivity.getString(R.string.clean_detail_dialog_version), versionName));
                String pkg = appInfo == null ? null : appInfo.packageName;
                // An installed package disables the install label and greys it out; otherwise the
                // label stays clickable and shows an icon.
                if (AppUtils.isInstalled(hostActivity, pkg)) {
                    mTvInstall.setEnabled(false);
                    mTvInstall.setTextColor(Color.parseColor("#ff999999"));
                    mTvInstall.setText(R.string.install_yes);
                    mTvInstall.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                } else {
                    mTvInstall.setTextColor(Color.parseColor("#0F7FE7"));
                    mTvInstall.setText(R.string.clean_detail_dialog_install);
                    mTvInstall.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clean_detail_dialog_install, 0, 0, 0);
                }
            } catch (Exception e) {
            }
        } else {
            String text = hostActivity.getString(R.string.clean_detail_dialog_cache_text);
            mTvCacheText.setText(text);
            mTvCache.setText(fileInfo.appName);
        }
        // From API 26 the install label is hidden in either mode, after the branches above have
        // set it up.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            mTvInstall.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dialog takes 90% of the screen width, for example 972 px on a 1080 px screen,
            // with a transparent window background and a height that wraps the content.
            attributes.width = (int) (AppUtils.getScreenWidth(window.getContext()) * 0.9f);
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attributes);
        }
    }


    @OnClick
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            // When presenter is null nothing is deleted, but the dialog still closes.
            case R.id.tv_clean: {
                if (presenter != null) {
                    DetailClickHandler handler = (DetailClickHandler) presenter;
                    CleanFileItem item = handler.item;
                    // Items with mode 4 are not deleted as files; their path is passed to the
                    // process killer instead. Other items are deleted by originalPath unless
                    // shouldSkipDelete returns true.
                    if (item.mode == 4) {
                        if (!TextUtils.isEmpty(item.path)) {
                            ProcessKiller.killBackgroundProcess(handler.view.getContext(), handler.item.path);
                        }
                    } else if (!ViewUtils.shouldSkipDelete(item.originalPath)) {
                        AppUtils.deleteFile(handler.item.originalPath, true);
                    }
                    // Detach the item from its parent and the adapter, then drop an emptied parent
                    BaseTreeNode treeItem = handler.item;
                    TreeAdapter treeAdapter = treeItem.parentAdapter;
                    treeItem.getParent().getChildren().remove(treeItem);
                    // The item leaves its parent's child list before propagateSelection runs and
                    // before it leaves the adapter's flat node list. Both structures must lose it
                    // for the row to vanish after notifyDataSetChanged.
                    treeItem.propagateSelection();
                    treeAdapter.nodes.remove(treeItem);
                    TreeNode parent = treeItem.getParent();
                    // A parent left with zero children is removed the same way, except the root,
                    // which is kept even when empty. Only one level is pruned.
                    if (parent != null && !parent.isRoot() && parent.getChildCount() == 0) {
                        parent.getParent().getChildren().remove(parent);
                        treeAdapter.nodes.remove(parent);
                    }
                    treeAdapter.notifyDataSetChanged();
                }
                dismiss();
                break;
            }
            case R.id.tv_install: {
                if (presenter != null) {
                    DetailClickHandler handler = (DetailClickHandler) presenter;
                    if (!TextUtils.isEmpty(handler.item.originalPath)) {
                        Context context = handler.view.getContext();
                        String apkPath = handler.item.originalPath;
                        if (context != null && !TextUtils.isEmpty(apkPath)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                // From API 24 on the installer gets a content URI from the FileProvider
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // A file URI sent to another app throws FileUriExposedException
                                // from this API level on, so the URI comes from the FileProvider
                                // under the authority packageName plus .FileProvider. The read
                                // grant lets the installer open it.
                                intent.setDataAndType(FileProvider.getUriForFile(context,
                                        context.getPackageName() + ".FileProvider", new File(apkPath)),
                                        "application/vnd.android.package-archive");
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK
                                // to start an activity.
                                if (!Activity.class.isAssignableFrom(context.getClass())) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                context.startActivity(intent);
                            } else if (!TextUtils.isEmpty(apkPath)) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                                        "application/vnd.android.package-archive");
                                if (!Activity.class.isAssignableFrom(context.getClass())) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                context.startActivity(intent);
                            }
                        }
                    }
                }
                // The dialog closes whether or not the installer was started.
                dismiss();
                break;
            }
        }
    }

    /**
     * Empty marker type for presenter. onViewClicked casts it to DetailClickHandler, so any other
     * implementation fails with ClassCastException on click.
     */
    public interface CleanDetailPresenter {
    }
}
