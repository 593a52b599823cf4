package com.gallera.newrevision.adapter;

import android.content.Context;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.newrevision.card.WeiYouHuiListCard;
import com.gallera.newrevision.fragment.WeiYuiHuiListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of one theme-zone (唯游惠) category list: every row is a WeiYouHuiListCard; it keeps the
 * list fragment so a card can reload the list after a purchase.
 */
public class WeiYuiHuiListAdapter extends BaseMultipleAdapter {

    /**
     * Public and stored as given; the constructor does not check it for null.
     */
    public WeiYuiHuiListFragment fragment;

    public WeiYuiHuiListAdapter(Context context, WeiYuiHuiListFragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void setupCardList() {
        List<Class<?>> cardList = new ArrayList<>();
        cardList.add(WeiYouHuiListCard.class);
        setCardList(cardList);
    }

    @Override
    public int getItemViewType(int position) {
        // Only WeiYouHuiListCard is registered, so every row reports the same view type.
        return 0;
    }
}
