/*
 * Binds AssistantBean records to the rows of an assistant list and wires each row's actions.
 * getView fills the name, region, finished-order count and a sex icon, and loads the avatar with a
 * default chosen by sex. It also tints the name and the bottom strip by cycling three colors on
 * the row position. Tapping the avatar opens AssistantDetialActivity for that assistant. Tapping
 * the phone area goes through showPhoneDialog, whose confirm button hands the number to the system
 * dialer.
 */
package com.gallera.customermanagement.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallera.customermanagement.activity.AssistantDetialActivity;
import com.gallera.customermanagement.bean.AssistantBean;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.BaseDialog;
import com.gallera.weilv.widget.GlideCircleTransform;
import com.gallera.weilv.widget.RoundImageView2;

import java.util.List;

public class AssistantListAdapter extends BaseAdapter {

    private List<AssistantBean> datas;

    private Context context;

    /**
     * Each showPhoneDialog call replaces this dialog. The confirm callback dismisses whichever
     * dialog is stored here at that moment.
     */
    private BaseDialog phonedialog;

    public AssistantListAdapter(Context context,List<AssistantBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView,ViewGroup parent) {
        ViewHodler vh;
        if (convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_assistant_list,null);
            vh=new ViewHodler();
            vh.head= (RoundImageView2) convertView.findViewById(R.id.head);
            vh.bottom_lay= (LinearLayout) convertView.findViewById(R.id.bottom_lay);
            vh.ass_name= (TextView) convertView.findViewById(R.id.ass_name);
            vh.phone_lay= (LinearLayout) convertView.findViewById(R.id.phone_lay);
            vh.sex= (ImageView) convertView.findViewById(R.id.sex_img);
            vh.city= (TextView) convertView.findViewById(R.id.city);
            vh.order_num= (TextView) convertView.findViewById(R.id.order_sever);
            convertView.setTag(vh);
        }else {
            vh= (ViewHodler) convertView.getTag();
        }
        vh.ass_name.setText(datas.get(position).getName());
        vh.city.setText(datas.get(position).getRegion_name());
        vh.order_num.setText(datas.get(position).getFinish_order_num());
        String gender=datas.get(position).getSex();
        String sex="";
        if (GeneralUtil.strNotNull(gender)){
            sex=GeneralUtil.getSexValue(gender).toString();
        }
        int head_default_id=R.drawable.ass_default_men_head;
        // Both branches set the sex icon, so a recycled row never keeps the icon of the assistant
        // it showed before.
        if ("女".equals(sex)){
            vh.sex.setImageResource(R.drawable.ass_women_img);
            head_default_id=R.drawable.ass_default_wemon_head;
        }else {
            vh.sex.setImageResource(R.drawable.ass_men_img);
        }
        Glide.with(context).load(GeneralUtil.getImgurl(GeneralUtil.getImgurl(datas.get(position).getAvatar()))).placeholder(head_default_id).error(head_default_id).transform(new GlideCircleTransform(context)).into(vh.head);

        // The listeners are set on every bind rather than once at inflate time. Each one therefore
        // captures the position of the row as currently bound, not the position of the row first
        // shown in a recycled view.
        vh.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, AssistantDetialActivity.class);
                // The assistant id is passed to the detail screen under the extra key "id".
                intent.putExtra("id",datas.get(position).getAssistant_id());
                context.startActivity(intent);
            }
        });

        vh.phone_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhoneDialog(datas.get(position).getName(),datas.get(position).getAmobile());
            }
        });

        // Three colors repeat down the list by position modulo 3. Rows 0, 3 and 6 get
        // color_a8a9cf, rows 1, 4 and 7 get color_93b5e5, and rows 2, 5 and 8 get color_8fd7d6.
        // The name text and the bottom strip always share one color.
        if (position%3==0){
            vh.ass_name.setTextColor(context.getResources().getColor(R.color.color_a8a9cf));
            vh.bottom_lay.setBackgroundColor(context.getResources().getColor(R.color.color_a8a9cf));
        }else if (position%3==1){
            vh.ass_name.setTextColor(context.getResources().getColor(R.color.color_93b5e5));
            vh.bottom_lay.setBackgroundColor(context.getResources().getColor(R.color.color_93b5e5));
        }else {
            vh.ass_name.setTextColor(context.getResources().getColor(R.color.color_8fd7d6));
            vh.bottom_lay.setBackgroundColor(context.getResources().getColor(R.color.color_8fd7d6));
        }

        return convertView;
    }



    class ViewHodler{
        private RoundImageView2 head;
        private LinearLayout bottom_lay;
        private LinearLayout phone_lay;
        private TextView ass_name;
        private TextView city;
        private TextView order_num;
        private ImageView sex;
    }


    //显示电话对话框
    private void showPhoneDialog(String name, final String content) {
        // A new BaseDialog is built on each call, titled with the assistant name and showing the
        // number. content is final so the confirm callback can use it.
        phonedialog = new BaseDialog(context, new BaseDialog.OnConfirmAct() {
            @Override
            public void confirmAct() {
                //用intent启动拨打电话
                Uri uri = Uri.parse("tel:" + content);
                // ACTION_DIAL only opens the dialer with the number filled in. The user still
                // places the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                context.startActivity(intent);
                phonedialog.dismiss();
            }
        });
        phonedialog.setTitle(name);
        phonedialog.setContentText(content);
        phonedialog.setTitleColorSize();
        phonedialog.setConfirmTxt("电话咨询");
        phonedialog.show();
    }
}
