/*
 * Lets the user set per-type sale prices for one calendar day passed in the intent, then hands the
 * edited day back to the caller. bindView reads the MyCalendarDayInfo under INFO, copies its price
 * entries into a NewProductLibInfo for the LibListView, and wires cancel and back to finish. On
 * confirm, the list's minimum-price check runs first; if it reports a problem only a toast is
 * shown, otherwise typed prices are written into the day's raw price entries by type name and the
 * day is returned with result code 1.
 */
package com.gallera.tour.activity.calendar_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallera.weilv.R;
import com.gallera.weilv.utils.FontSetting;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.CusFntTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 二次套餐编辑价格
 */

public class NewSecondProductLibActivity extends Activity{
    public static final String INFO = "info";
    private MyCalendarDayInfo info;
    private ImageView backImg;
    private CusFntTextView tvTitle;
    private TextView tvDate;
    private LibListView lvList;
    private Button btCancel;
    private Button btCommit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_product_lib);
        FontSetting.setCustomFont(this);
        initView();
    }

    private void initView(){
        backImg = (ImageView)findViewById(R.id.back_img);
        tvTitle = (CusFntTextView)findViewById(R.id.tv_title);
        tvDate = (TextView)findViewById(R.id.tv_date);
        lvList = (LibListView)findViewById(R.id.lv_list);
        btCancel = (Button)findViewById(R.id.bt_cancel);
        btCommit = (Button)findViewById(R.id.bt_commit);
        btCommit.setText("确定");
        bindView();
    }
    /**
     * Builds a new entity for each raw price entry, field by field, so the list gets its own
     * entity objects; the re-priced flag is carried over as well.
     */
    private NewProductLibInfo getNewProductLibInfo(MyCalendarDayInfo info){
        NewProductLibInfo libInfo = new NewProductLibInfo();
        List<NewProductLibInfo.PriceSystemEntity> price_system = new ArrayList<NewProductLibInfo.PriceSystemEntity>();
        NewProductLibInfo.PriceSystemEntity entity;
        List<NewCelendarInfo.PriceSystemEntity> entities = info.getRawData().getPrice_system();
        for(NewCelendarInfo.PriceSystemEntity e :entities){
            entity = new NewProductLibInfo.PriceSystemEntity();
            entity.setSale_price(e.getSale_price());
            entity.setCost_price(e.getCost_price());
            entity.setMin_sell_price(e.getMin_sell_price());
            entity.setName(e.getName());
            entity.setSell_price(e.getSell_price());
            entity.setProduct_id(e.getProduct_id());
            entity.setFlag(e.getFlag());
            price_system.add(entity);
        }
        libInfo.setPrice_system(price_system);
        libInfo.setRePriced(info.isRePriced());
        return libInfo;
    }
    private void bindView(){
        tvTitle.setText("自定义班期价格");
        // The INFO extra is required: it is dereferenced on the next lines for the price list, the
        // source value and the date text.
        info = getIntent().getParcelableExtra(INFO);
        lvList.setData(getNewProductLibInfo(info),info.getFrom());
        tvDate.setText(info.getRawData().getDate_time());
        // One listener serves both the cancel button and the back image; finishing without
        // setResult leaves the caller with the default canceled result.
        View.OnClickListener cancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        btCancel.setOnClickListener(cancel);
        backImg.setOnClickListener(cancel);
        btCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //保存数据
                conmmit();
            }
        });
    }
    private void conmmit(){
        String moreThanMinPrice = lvList.allPriceMoreThanMinPrice();
        // A non-empty message means a price is below its minimum; nothing is written and the
        // screen stays open.
        if(!TextUtils.isEmpty(moreThanMinPrice)){
            GeneralUtil.toastShowCenter(this,moreThanMinPrice);
        }else{
            List<LibListView.ViewHolder> holders = lvList.getHolders();
            for(int i= 0;i<holders.size();i++){
                LibListView.ViewHolder holder = holders.get(i);
                String typeName = holder.typeName;
                // Each holder's price is read from its EditText, trimmed; an empty field is stored
                // as an empty string.
                String price = holder.etSalePrice.getText().toString().trim();
                List<NewCelendarInfo.PriceSystemEntity> price_system = info.getRawData().getPrice_system();
                // Matching is by name, so every raw entry sharing that name gets the price and
                // entries with no matching holder keep theirs.
                for(int j = 0;j<price_system.size();j++){
                    if(typeName.equals(price_system.get(j).getName())){
                        price_system.get(j).setSale_price(price);
                    }
                }
            }
            // Marks the day as custom-priced before it is sent back.
            info.getRawData().setIs_custom("1");
            Intent back = new Intent();
            back.putExtra(INFO,info);
            // Result code 1 is used rather than RESULT_OK, so the caller must check for 1.
            setResult(1,back);
            finish();
        }
    }
}
