/*
 * Frame layout that inflates the data_error_show layout, applies the custom font to it and
 * switches the image and message by an error code. Callers pass the code together with a refresh
 * listener, which is attached to the retry button in every case.
 */
package com.gallera.weilv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.weilv.R;
import com.gallera.weilv.utils.FontSetting;

public class LoadDataErrorView extends FrameLayout {
    private ViewHolder holder;

    public LoadDataErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing this with attachToRoot true adds the inflated tree as this layout's child, and
        // the returned view is this layout itself.
        View view = LayoutInflater.from(context).inflate(R.layout.data_error_show, this, true);
        FontSetting.setCustomFont(view);
        holder = new ViewHolder(view);
    }

    public void setErrorStatus(int error,View.OnClickListener refreshListener) {
        // Codes 0, -1 and -2 share the server message, 1 means no results, -3 no network, and 2
        // and 3 also hide the refresh button; any other code leaves the view as it was.
        switch (error) {
            case 0:
            case -1:
            case -2:
                holder.iv_error.setImageResource(R.drawable.server_wrang_img);
                holder.tv_error.setText("服务器出去旅行了,请稍等片刻~");
                break;
            case 1:
                holder.iv_error.setImageResource(R.drawable.no_data_img);
                holder.tv_error.setText("没有找到你要的结果");
                break;
            case -3:
                holder.iv_error.setImageResource(R.drawable.no_net_img);
                holder.tv_error.setText("网络君已失联");
                break;
            case 2:
                holder.iv_error.setImageResource(R.drawable.supplier_shop_no_data);
                holder.tv_error.setText("该供应商暂无产品上架~");
                // Nothing in this class makes the button visible again, so after code 2 or 3 it
                // stays hidden for later calls.
                holder.bt_refresh.setVisibility(View.GONE);
                break;
            case 3:
                holder.iv_error.setImageResource(R.drawable.supplier_shop_no_data);
                holder.tv_error.setText("您暂时没有采购权限,如需开通权限请联系您所属的销售商");
                holder.bt_refresh.setVisibility(View.GONE);
                break;
        }

        holder.bt_refresh.setOnClickListener(refreshListener);
    }

    private static class ViewHolder {
        public View rootView;
        public ImageView iv_error;
        public TextView tv_error;
        public Button bt_refresh;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.iv_error = (ImageView) rootView.findViewById(R.id.iv_error);
            this.tv_error = (TextView) rootView.findViewById(R.id.tv_error);
            this.bt_refresh = (Button)rootView.findViewById(R.id.bt_refresh);
        }

    }
}
