/*
 * Contract for a service that starts the junk scan and reports its start and end to registered
 * ScanView listeners.
 */
package app.clean.scan;

import app.scheduler.api.ServiceMarker;
import app.scheduler.api.ResultListener;

/**
 * 扫描契约：启动清理项扫描并向视图回传结果。
 */
public interface ScanContract extends ServiceMarker, ResultListener<ScanContract.ScanView> {
    void startScan();

    interface ScanView {
        void onScanStart();

        void onScanComplete();
    }
}
