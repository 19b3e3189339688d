/*
 * A dialog that also acts as its own click listener and branches on the ids of a cancel view and
 * an update view.
 */
package cm.logic.update;

import android.view.View;

import com.xy.xinye.wifi.R;

import cm.lib.view.CMDialog;

public class UpdateAppDialog extends CMDialog implements View.OnClickListener {

    protected UpdateAppDialog() {
        super(null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            throw null;
        } else if (v.getId() == R.id.tv_update) {
        }
    }

}
