package com.gallera.personalcenter.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.gallera.base.BaseMultipleAdapter;
import com.gallera.personalcenter.card.MyCruiseLibCard;
import com.gallera.personalcenter.fragment.MyProductLibFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Cruise rows of the "my products" list (JSON rows of /api/concept_cruise/assistant_product_list):
 * every row is a MyCruiseLibCard. The list fragment is kept so the card can open the
 * butler-price screen from it.
 */
public class CruiseLibAdapter2 extends BaseMultipleAdapter {

    /**
     * Read by MyCruiseLibCard; null makes the card start the butler-price screen from the activity
     * instead.
     */
    private Fragment libFragment;

    public CruiseLibAdapter2(Context context) {
        super(context);
    }

    @Override
    public void setupCardList() {
        List<Class<?>> cardList = new ArrayList<Class<?>>();
        cardList.add(MyCruiseLibCard.class);
        setCardList(cardList);
    }

    public void setLibFragment(MyProductLibFragment fragment) {
        this.libFragment = fragment;
    }

    /**
     * Lets a subclass bind a fragment that the public setter's parameter type does not accept,
     * such as the search-result list fragment.
     */
    protected void setHostFragment(Fragment fragment) {
        this.libFragment = fragment;
    }

    /**
     * The list fragment this adapter serves, or null when none was set.
     */
    public Fragment getLibFragment() {
        return libFragment;
    }
}
