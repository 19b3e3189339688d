/*
 * Wraps a ready-made header view as a card holder; the card adapter's binding leaves it unchanged.
 */
package app.result.card;

import android.view.View;

public class HeaderViewHolder extends CardBaseViewHolder {
    public HeaderViewHolder(View itemView) {
        super(itemView);
    }
}
