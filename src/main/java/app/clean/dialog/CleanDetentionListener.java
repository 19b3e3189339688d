/*
 * Dialog listener for CleanDetentionDialog that keeps the JunkCleanActivity it was created with in
 * a final field.
 */
package app.clean.dialog;

import com.alvaza.cmwifi.main.new_clean.CleanDetentionDialog;
import com.alvaza.cmwifi.main.new_clean.JunkCleanActivity;

public class CleanDetentionListener implements CleanDetentionDialog.DialogListener {

    public final JunkCleanActivity activity;

    public CleanDetentionListener(JunkCleanActivity activity) {
        this.activity = activity;
    }

}
