/*
 * Fills a popup list of category tags from ColumnItem rows and highlights the row whose index was
 * given to the constructor. Child views are found once per inflated row and kept in a ViewHolder
 * stored in the view's tag. update swaps in a new list but keeps the same highlighted index.
 */
package com.gallera.v21Version.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gallera.newrevision.bean.ColumnItem;
import com.gallera.weilv.R;
import com.gallera.weilv.widget.CusFntTextView;

import java.util.List;

public class SupplierShopListCatPopAdapter extends BaseAdapter {

    /**
     * pos is set only here; update leaves it alone, so after new data the same index stays
     * highlighted even if another tag now sits there, and an index outside the list highlights
     * nothing.
     */
    public SupplierShopListCatPopAdapter(Context context, List<ColumnItem> myList, int pos) {
        this.context = context;
        this.myList = myList;
        this.pos = pos;
    }

    public void update(List<ColumnItem> myList) {
        this.myList = myList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return myList.size();
    }

    @Override
    public Object getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order, not the tag itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflation and view lookups run only when no recycled view is passed in; otherwise
            // the holder saved with setTag is reused.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_search_type, null);
            viewHolder = new ViewHolder();
            viewHolder.tv = (CusFntTextView) convertView.findViewById(R.id.tv_type_name);
            viewHolder.num = (CusFntTextView) convertView.findViewById(R.id.tv_order_num);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.order_search_img);
            viewHolder.selected = (ImageView) convertView.findViewById(R.id.selected);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv.setText(myList.get(position).getTag_name());
        // The icon and count views of the shared row layout are hidden in every row of this list.
        viewHolder.img.setVisibility(View.GONE);
        viewHolder.num.setVisibility(View.GONE);
        // Both branches set the text color and the check mark, since a recycled view may still
        // show the state of the row it last held.
        if (pos == position) {
            viewHolder.tv.setTextColor(context.getResources().getColor(R.color.blue));
            viewHolder.selected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv.setTextColor(context.getResources().getColor(R.color.gray_word));
            viewHolder.selected.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        private CusFntTextView tv;
        private ImageView img;
        private ImageView selected;
        private CusFntTextView num;
    }

    private List<ColumnItem> myList;
    private int pos;
    private Context context;
}
