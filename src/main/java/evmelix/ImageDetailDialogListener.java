package evmelix;

import android.content.DialogInterface;

import com.alvaza.cmwifi.main.base.BaseDialog;
import com.alvaza.cmwifi.main.evmelix.ImageDetailActivity;

public class ImageDetailDialogListener implements BaseDialog.ActionCallback{

    // 外部类的实例
    public final ImageDetailActivity activity;

    public  ImageDetailDialogListener(ImageDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(int code) {
        // Only the positive button deletes the selected bin photos through the activity's clean
        // manager; every other action code is ignored.
        if (code == DialogInterface.BUTTON_POSITIVE) {
            activity.cleanManager.deleteFromBin();
        }
    }
}
