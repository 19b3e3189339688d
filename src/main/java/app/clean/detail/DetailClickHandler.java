/*
 * Pairs a CleanFileItem with the row view that opened its detail dialog. onItemClick sets it as
 * that dialog's presenter.
 */
package app.clean.detail;

import com.alvaza.cmwifi.main.new_clean.CleanDetailDialog;

import android.view.View;

public class DetailClickHandler implements CleanDetailDialog.CleanDetailPresenter {

    public final CleanFileItem item;
    public final View view;

    public DetailClickHandler(CleanFileItem cleanFileItem, View view) {
        this.item = cleanFileItem;
        this.view = view;
    }
}
