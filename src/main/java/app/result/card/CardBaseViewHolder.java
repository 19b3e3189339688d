/*
 * Common abstract base for result-page card holders, letting the card adapter cast any holder it
 * binds to one type.
 */
package app.result.card;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CardBaseViewHolder extends RecyclerView.ViewHolder {
    public CardBaseViewHolder(View itemView) {
        super(itemView);
    }
}
