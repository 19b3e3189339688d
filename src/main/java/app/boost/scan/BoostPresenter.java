/*
 * Finds apps to list on the boost screen and stops the selected ones, each job running as a
 * scheduled MessageTask. startScan fills items, taking installed apps on Android O and later or
 * apps with running services before that, and sends each found group as message 1001 so the task's
 * onMessage adds it to the screen's adapter. startKill walks items from the end, kills each shown
 * node and sends message 1002 so its row is removed. The running and killing flags allow one task
 * of each kind at a time, and both tasks are stored in scanHandler, the target the collect methods
 * and the kill loop dispatch to.
 */
package app.boost.scan;

import app.ServiceLocator;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.Message;
import android.text.TextUtils;

import app.clean.group.CleanGroup;
import app.clean.group.CleanGroupNode;
import app.scheduler.api.MessageTask;
import app.scheduler.api.TaskScheduler;

import cm.lib.core.im.CMObserver;

import com.alvaza.cmwifi.main.boost.BoostActivity;


import app.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BoostPresenter extends CMObserver<BoostView> implements BoostContract {
    /**
     * Read at the top of each pass in both collect loops; when true the loop stops and keeps what
     * it has collected so far.
     */
    public boolean cancelled;
    public boolean killing;
    public boolean running;

    /**
     * Shared by both tasks: the scan task clears and refills it, and the kill task reads it.
     */
    public List<CleanGroupNode> items = new ArrayList<>();
    public final Context context;
    /**
     * Holds whichever task startScan or startKill created last, and messages are always dispatched
     * to the task held at that moment.
     */
    public MessageTask scanHandler;
    /**
     * Number of nodes killed by the last kill run; it is reset to zero when that run starts.
     */
    public int selectedCount;
    public TaskScheduler scheduler;

    public BoostPresenter() {
        // All three flags start false. Running and killing each block a second start until their
        // task's onDone clears them.
        running = cancelled = killing = false;
        context = ServiceLocator.context;
        scheduler = ServiceLocator.getInstance().createInstance(TaskScheduler.class);
    }

    @Override public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * While a scan is running this returns false and schedules nothing; otherwise it clears
     * cancelled and schedules a new scan task.
     */
    @Override public boolean startScan() {
        if (running) return false;
        running = true;
        cancelled = false;

        // Assigned before scheduling because the collect methods dispatch their 1001 messages to
        // this field.
        scanHandler = new MessageTask() {
            @Override public void onDone() {
                BoostPresenter.this.running = false;
                BoostPresenter.this.notifyListeners(instance -> ((BoostActivity) instance).onScanFinished());
            }

            @Override public void onRun() {
                items.clear();
                // Android O and later list installed apps; earlier versions list apps that have
                // running services.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    collectInstalledApps(items, true);
                } else {
                    collectRunningApps(items, true);
                }

            }

            @Override public void onMessage(Message message) {
                // Message 1001 carries one CleanGroup; it goes to the front of the adapter list,
                // matching add(0, ...) in items, and the inserted row is 1 instead of 0 when a
                // header occupies row 0.
                if (message.what == 1001) {
                    final CleanGroup group = (CleanGroup)message.obj;
                    BoostPresenter.this.notifyListeners(instance -> {
                        final BoostActivity view = (BoostActivity)instance;
                        final BoostActivity.AppAdapter adapter = view.adapter;
                        adapter.items.add(0, group);
                        adapter.notifyItemInserted(adapter.hasHeader() ? 1 : 0);
                        // Adds the group's computed size to the screen's running total before the
                        // label is refreshed.
                        view.totalSize += group.computeSize(view);
                        view.updateCountLabel();
                    });
                }
            }
        };

        scheduler.schedule(scanHandler);
        return true;
    }

    /**
     * Uses the same platform choice as the scan but passes realTime false, so no messages are sent
     * and items and running stay untouched.
     */
    @Override public List<CleanGroupNode> getItems() {
        ArrayList<CleanGroupNode> apps = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            collectInstalledApps(apps, false);
        } else {
            collectRunningApps(apps, false);
        }
        return apps;
    }

    @Override public boolean startKill() {
        // A second call while a kill task is still running returns false.
        if (killing) return false;

        killing = true;
        scanHandler = new MessageTask() {
            @Override public void onDone() {
                BoostPresenter.this.killing = false;
                BoostPresenter.this.notifyListeners(BoostEmptyEvent.instance);
            }

            @Override public void onRun() {
                // The size is read once, and the loop goes from the last index down to 0.
                final int count = items.size();

                selectedCount = 0;
                for (int i = count - 1; i >= 0; --i) {
                    if (items.size() == 0) continue;
                    final CleanGroupNode node = items.get(i);

                    // Only shown nodes are killed and counted; for example, 5 items with 2 shown
                    // end with selectedCount 2.
                    if (!node.isShown()) continue;

                    node.killProcess(ServiceLocator.context);

                    final Message message = Message.obtain();
                    message.what = 1002;
                    message.obj = node;

                    // Sends message 1002 to the task now held in scanHandler, whose onMessage
                    // removes that node's row.
                    scheduler.dispatch(scanHandler, message);

                    ++selectedCount;
                }
            }

            @Override public void onMessage(Message msg) {
                if (msg.what == 1002) {
                    BoostPresenter.this.notifyListeners(instance -> {
                        final CleanGroup group = (CleanGroup)msg.obj;
                        final BoostActivity view = (BoostActivity)instance;
                        final BoostActivity.AppAdapter adapter = view.adapter;
                        // The row is located with indexOf, so a group that is not in the adapter
                        // removes nothing, but the label is still refreshed.
                        final int index = adapter.items.indexOf(group);

                        if ((index >= 0) && index < adapter.items.size()) {
                            adapter.items.remove(index);
                            // Adds one to the removed position when a header takes row 0.
                            adapter.notifyItemRemoved(index + (adapter.hasHeader() ? 1 : 0));
                        }

                        view.updateCountLabel();
                    });
                }
            }
        };

        scheduler.schedule(scanHandler);
        return true;
    }

    /**
     * Collect application lists
     */
    public final void collectRunningApps(List<CleanGroupNode> apps,boolean realTime) {
        // A null list returns at once with nothing collected.
        if (apps == null) return;

        // Keyed by package name, so a package that runs several services is listed only once.
        HashMap<String, CleanGroup> appMap = new HashMap<>();
        // Find apps with running services
        final ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most 1000 running services.
        final List<ActivityManager.RunningServiceInfo> runningServiceInfos = am.getRunningServices(1000);

        if (runningServiceInfos != null) {
            for (ActivityManager.RunningServiceInfo info : runningServiceInfos) {
                if (cancelled) break;
                if (info == null) continue;
                final String packageName = info.service.getPackageName();

                // whitelist
                if (isExcluded(packageName)) continue;

                final CleanGroup group = (CleanGroup)ServiceLocator.getFactory().create(CleanGroupNode.class, null);

                if (group == null) {throw null;}
                long memSize = 0L;
                if (context != null) {
                    // Reads memory use for the service's process id alone.
                    Debug.MemoryInfo[] memInfo = ((ActivityManager) context
                            .getSystemService(Context.ACTIVITY_SERVICE))
                            .getProcessMemoryInfo(new int[]{info.pid});

                    if (memInfo[0] != null) {
                        // getTotalPss is in kilobytes, so 2048 kB becomes 2,097,152 bytes.
                        memSize = memInfo[0].getTotalPss() * 1024;
                    }

                }
                group.ownSize = memSize;
                group.size = memSize;

                group.title = packageName;
                group.icon = AppUtils.getAppIcon(context, packageName);
                group.expanded = true;

                // Only groups whose computed size is above zero are listed; a repeated package is
                // skipped after its size is read.
                if (group.computeSize(context) > 0L) {
                    if (appMap.containsKey(packageName)) continue;

                    apps.add(0, group);
                    appMap.put(group.title, group);

                    // Only the scan passes realTime true, so getItems builds its list without
                    // sending anything.
                    if(realTime){
                        // Without a scheduler, collection stops here and keeps the groups added so
                        // far.
                        if (scheduler == null) return;

                        final Message message = Message.obtain();
                        message.what = 1001;
                        message.obj = group;
                        scheduler.dispatch(scanHandler, message);
                    }
                }
            }
        }
    }

    /**
     * Null or empty names are not excluded. Names that start with com.android. or android, or
     * contain google, android or facebook, are excluded, as are packages AppUtils reports as
     * ignored and this app's own package. For example, com.example.notes passes and
     * com.google.maps is excluded.
     */
    public final boolean isExcluded(String packageName) {
        if (TextUtils.isEmpty(packageName)) return false;
        // white list
        if (packageName.startsWith("com.android.") || packageName.startsWith("android") ||
                packageName.contains("google") || packageName.contains("android") || packageName.contains("facebook")) return true;

        if (AppUtils.isIgnoredPackage(context, packageName)) return true;

        if (packageName.equals(AppUtils.getPackageName(context))) return true;

        return false;
    }

    public final void collectInstalledApps(List<CleanGroupNode> apps,boolean realTime) {
        if (apps == null) return;

        // Math.random() is in [0, 1), so the product cast to int is 0 to 4 and max is 3 to 7.
        final int max = 3 +(int)(Math.random() * 5);

        try {
            final PackageManager packageManager = context.getPackageManager();

            final List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);

            for (PackageInfo info : packageInfos) {
                if (cancelled) break;
                if (info == null) continue;

                final String packageName = info.packageName;

                if (isExcluded(packageName)) continue;

                final CleanGroup group = (CleanGroup)ServiceLocator.getFactory().create(CleanGroupNode.class, null);

                group.title = packageName;
                group.icon = AppUtils.getAppIcon(context, packageName);
                group.expanded = true;

                // APK size plus data directory size
                long appSize = 0L;
                // Size is the APK source path plus the data directory; any exception while reading
                // them leaves the size at 0.
                if (!TextUtils.isEmpty(packageName)) {
                    try {
                        final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                        final String sourceDir = packageInfo.applicationInfo.sourceDir;
                        long total;
                        if (!TextUtils.isEmpty(sourceDir)) {
                            total = AppUtils.getPathSize(sourceDir);
                        } else {
                            total = 0L;
                        }
                        final String dataDir = packageInfo.applicationInfo.dataDir;
                        if (!TextUtils.isEmpty(dataDir)) {
                            total += AppUtils.getPathSize(dataDir);
                        }
                        appSize = total;
                    } catch (Exception ignored) {/**/}
                }
                group.ownSize = appSize;
                group.size = appSize;

                // The limit is checked after sizing, so with max 3 a fourth candidate is sized and
                // then the loop ends, leaving at most max entries in the list.
                if (apps.size() >= max) break;

                apps.add(0, group);

                try {
                    // Each added app waits 600 ms, including when getItems calls this, so five
                    // apps take about three seconds.
                    Thread.sleep(600);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (realTime) {
                    if (scheduler == null) return;

                    final Message message = Message.obtain();
                    message.what = 1001;
                    message.obj = group;
                    scheduler.dispatch(scanHandler, message);
                }
            }

        } catch (Exception e) {
            // A failure outside the per-app size lookup ends collection and keeps the groups
            // already added.
            e.printStackTrace();
        }
    }
}
