/*
 * A popup menu of sort options with one row per label in a list view. The constructor picks the
 * labels from type and builds a matching list of selection flags with the first row selected. Both
 * go to an adapter, and row clicks go to the caller's listener. setMlistPop rebuilds the same flag
 * list so only the chosen position is true, then refreshes the adapter. A tap on the popup's root
 * view outside the list dismisses it.
 */
package com.gallera.v21Version.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.gallera.v21Version.adapter.TourAndcruiseFilterpopAdapter;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

public class TourAndCruiseFilterPopwid extends PopupWindow {
    private View mMenuView;
    private NoScrollListView nlv_tourandcruise_pop;
    /**
     * One flag per row, in the same order as sortTypes; true marks the selected sort.
     */
    private List<Boolean> screenSelected;
    private final TourAndcruiseFilterpopAdapter tourAndcruiseFilterpopAdapter;
    /**
     * Chooses both the label set and the number of flags: 4 for type 0 and 2, 5 for type 1, 3 for
     * type 3.
     */
    private int type;
    private String[] sortTypes;

    public TourAndCruiseFilterPopwid(Activity context, AdapterView.OnItemClickListener itemsOnClick, int type) {
        super(context);
        this.type = type;
        screenSelected = new ArrayList<>();
        screenSelected.add(true);
        screenSelected.add(false);
        screenSelected.add(false);
        screenSelected.add(false);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.tourandcruise_pop, null);
        nlv_tourandcruise_pop = (NoScrollListView) mMenuView.findViewById(R.id.nlv_tourandcruise_pop);
        // Any other type leaves sortTypes null and keeps the four default flags.
        if (type == 0) {
            sortTypes = new String[]{"综合", "利润", "销量", "价格"};
        } else if (type == 1) {
            // Type 1 has five labels, so a fifth flag is added.
            screenSelected.add(false);
            sortTypes = new String[]{"综合", "利润", "红包", "销量", "价格"};
        } else if (type == 2) {
            sortTypes = new String[]{"综合", "销量", "价格从低到高", "价格从高到低"};
        } else if (type == 3) {
            // The int literal picks List.remove(int index), dropping the fourth flag so three
            // flags match the three labels.
            screenSelected.remove(3);
            sortTypes = new String[]{"综合", "产品数量从高到低", "产品数量从低到高"};
        }
        // The adapter reads the flag list and labels by index, so their sizes are kept equal here.
        tourAndcruiseFilterpopAdapter = new TourAndcruiseFilterpopAdapter(WeiLvApplication.getApplication(), screenSelected, sortTypes, type);
        nlv_tourandcruise_pop.setAdapter(tourAndcruiseFilterpopAdapter);
        nlv_tourandcruise_pop.setOnItemClickListener(itemsOnClick);
        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key input, so the back key can close it.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.MenuPop);
        // Semi-transparent black backdrop with alpha 0xb0, which is 176 of 255.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.setBackgroundDrawable(dw);
        // Clicks on the root that the list rows don't consume close the menu.
        mMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Marks position as selected, using the same per-type sizes as the constructor.
     */
    public void setMlistPop(int position) {
        // The list is cleared first, so a position that matches no case leaves it empty.
        screenSelected.clear();
        switch (position) {
            case 0:
                screenSelected.add(true);
                screenSelected.add(false);
                screenSelected.add(false);
                screenSelected.add(false);
                // Type 1 gets its fifth flag in each case.
                if (type == 1) {
                    screenSelected.add(false);
                }
                // Type 3 drops index 3. Example: position 1 builds [false, true, false, false],
                // which becomes [false, true, false].
                if (type == 3) {
                    screenSelected.remove(3);
                }
                break;
            case 1:
                screenSelected.add(false);
                screenSelected.add(true);
                screenSelected.add(false);
                screenSelected.add(false);
                if (type == 1) {
                    screenSelected.add(false);
                }
                if (type == 3) {
                    screenSelected.remove(3);
                }
                break;
            case 2:
                screenSelected.add(false);
                screenSelected.add(false);
                screenSelected.add(true);
                screenSelected.add(false);
                if (type == 1) {
                    screenSelected.add(false);
                }
                if (type == 3) {
                    screenSelected.remove(3);
                }
                break;
            // This case adds no removal for type 3, so that type keeps four flags here.
            case 3:
                screenSelected.add(false);
                screenSelected.add(false);
                screenSelected.add(false);
                screenSelected.add(true);
                if (type == 1) {
                    screenSelected.add(false);
                }
                break;
            // Only type 1 gets a true flag at index 4; other types get four false flags.
            case 4:
                screenSelected.add(false);
                screenSelected.add(false);
                screenSelected.add(false);
                screenSelected.add(false);
                if (type == 1) {
                    screenSelected.add(true);
                }
                break;
            default:
                break;
        }
        // The adapter gets the rebuilt list and redraws every row.
        tourAndcruiseFilterpopAdapter.setmList(screenSelected);
        tourAndcruiseFilterpopAdapter.notifyDataSetChanged();
    }
}
