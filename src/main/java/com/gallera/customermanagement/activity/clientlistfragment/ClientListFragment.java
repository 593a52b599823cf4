/*
 * Shows a list of provinces, each with its client count, taken from a list passed in through
 * fragment arguments. getInstance stores the list in the argument Bundle under "data", and
 * onCreate reads it back from there. The inline adapter reads that field directly and reuses row
 * views through ViewHolder.
 */
package com.gallera.customermanagement.activity.clientlistfragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gallera.customermanagement.bean.ClientDistributeInfo;
import com.gallera.weilv.R;

import java.util.ArrayList;

public class ClientListFragment extends Fragment {

    private ListView lv;

    private ArrayList<ClientDistributeInfo.ListsEntity> listsEntities;

    /**
     * The fragment must be created through this method. Otherwise getArguments() is null when
     * onCreate reads the list.
     */
    public static ClientListFragment getInstance(ArrayList<ClientDistributeInfo.ListsEntity> listsEntities){

        ClientListFragment clientListFragment = new ClientListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("data",listsEntities);
        clientListFragment.setArguments(bundle);
        return clientListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading from the arguments instead of a constructor lets the system rebuild the list
        // when it recreates the fragment.
        listsEntities = getArguments().getParcelableArrayList("data");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_client_list, container, false);

        lv = (ListView) view.findViewById(R.id.lv);
        lv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // The row count is the list size; an empty list shows no rows.
                return listsEntities.size();
            }

            @Override
            public Object getItem(int position) {
                return listsEntities.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A row view is inflated only when no recycled view is passed in. Its holder is
                // stored as the tag, so later calls skip the findViewById lookups.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.client_list_item, parent, false);
                    ViewHolder viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                }

                ViewHolder holder = (ViewHolder) convertView.getTag();
                ClientDistributeInfo.ListsEntity listsEntity = listsEntities.get(position);
                holder.tvName.setText(listsEntity.getProvince());
                // Appends the unit to the count; a count of 12 is shown as "12个".
                holder.tvNum.setText(String.format("%s个",listsEntity.getCount()));
                return convertView;
            }
        });
        return view;
    }

    /**
     * Caches the two text views of one row so that recycled rows can be refilled without searching
     * the layout again.
     */
    public static class ViewHolder{
        public View rootView;

        public TextView tvName;
        public TextView tvNum;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tvName = (TextView) rootView.findViewById(R.id.tv_name);
            this.tvNum = (TextView) rootView.findViewById(R.id.tv_num);
        }
    }
}
