/*
 * Contract for turning a list of card type numbers into display-ready CardItem objects.
 */
package app.util;

import android.content.Context;

import com.alvaza.cmwifi.bean.CardItem;

import java.util.List;

public interface CardItemProvider {
    List<CardItem> getCardItemByTypes(List<Integer> cardTypes, Context context);
}
