/*
 * Shows the housekeeper's customer list screen and routes the user to adding, searching, syncing
 * and QR-code screens. initView looks up the views, points the embedded CustomerListFragment at
 * its customer-list state and builds three dialogs; initValue then asks the fragment to refresh.
 * When the list is empty, showAsyDialog queries the server's cloud-customer count and offers a
 * sync only if that count is positive. Contacts picked in SelectContactActivity return through
 * onActivityResult, where they are filtered, de-duplicated against the batch and the local
 * CustomerLocalCache, saved, and followed by another fragment refresh.
 */
package com.gallera.cusmanagement;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.cusmanagement.db.Customer;
import com.gallera.cusmanagement.db.CustomerLocalCache;
import com.gallera.cusmanagement.fragment.CustomerListFragment;
import com.gallera.personalcenter.activity.MyQRActivity;
import com.gallera.setting.AsynCustomerAct;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.BaseDialog;
import com.gallera.weilv.widget.BtnsWindow;
import com.gallera.weilv.widget.TwoImgDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerListActivity extends BaseActivity {

    private RelativeLayout topRelativeLayout;

    private TextView upTxt;
    private TextView downTxt;

    private ImageView arrowImg;
    private LinearLayout centerLinear;
    private LinearLayout searchLinear;
    /**
     * Popup tied to the header arrow: its show and dismiss listeners flip arrowImg between the up
     * and down images.
     */
    private BtnsWindow topBtnWindow;
    /**
     * Public so code holding this activity can open the same add-customer chooser that
     * submitLinear and addBtn open.
     */
    public TwoImgDialog addDialog;

    private CustomerListFragment listFragment;

    private BaseDialog asyDialog;//同步云客户信息的dialog

    /**
     * Left public and unassigned here; only code outside this file can set or use it.
     */
    public LinearLayout noDataLinear;
    public Button addBtn;
    public LinearLayout submitLinear;
    /**
     * Local customer store that onActivityResult reads for duplicate phones and writes new
     * customers into.
     */
    private CustomerLocalCache cache;
    private TextView rightTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);
        // setListeners dereferences searchLinear, submitLinear, addBtn, centerLinear and the
        // header views, so initView must already have assigned them by this point.
        setListeners();
    }

    @Override
    protected void initView() {
        topRelativeLayout = (RelativeLayout) findViewById(R.id.topRelative);
        upTxt = (TextView) topRelativeLayout.findViewById(R.id.upTxt);
        downTxt = (TextView) topRelativeLayout.findViewById(R.id.downTxt);

        centerLinear = (LinearLayout) topRelativeLayout.findViewById(R.id.centerlinear);

        arrowImg = (ImageView)findViewById(R.id.top_arrow_img);
        searchLinear = (LinearLayout)findViewById(R.id.search_linear);
        submitLinear = (LinearLayout)findViewById(R.id.submitLinear);

        listFragment = (CustomerListFragment)this.getSupportFragmentManager().findFragmentById(R.id.listFragment);
        // The fragment is declared in the layout, so it is looked up rather than created, and it
        // is switched to list mode before initValue triggers its first refresh.
        listFragment.setState(CustomerListFragment.STATE_CUSTOMER_LIST);

        noDataLinear = (LinearLayout)findViewById(R.id.linear_nodata);
        addBtn = (Button)findViewById(R.id.addBtn);

        cache = new CustomerLocalCache(this);

        // Each of the three dialogs is built once and reused for every tap that shows it.
        initAddDialog();
        initBtnsDialog();
        initAsyDialog();
    }

    private void   initAsyDialog(){
        asyDialog = new BaseDialog(this,null);
        asyDialog.setTitle("温馨提示");
        asyDialog.setContentText("你当前的客户列表信息为空，是否同步客户信息到本地？");
        asyDialog.setCannelTxt("取消");
        asyDialog.setConfirmTxt("确定");
        asyDialog.setOnConfirmAct(new BaseDialog.OnConfirmAct() {
            @Override
            public void confirmAct() {
                Intent intent = new Intent();
                // Sync mode 2 is passed to AsynCustomerAct; the dialog is dismissed only after the
                // new screen has been started.
                intent.putExtra("asyn_way",2);
                intent.setClass(CustomerListActivity.this,AsynCustomerAct.class);
                startActivity(intent);
                asyDialog.dismiss();
            }
        });
    }

    /**
     * 当没数据的时候，先查询云客户数量，再决定是否展示同步提示
     */
    public void showAsyDialog(){

        getYunTotalNum();
    }

    /**
     * 当没数据的时候，会获取云客户的数量来进行相应的界面展示
     */
    protected void getYunTotalNum(){

        // The request is bound to this activity's lifecycle and posts the current housekeeper id;
        // the reply decides whether the sync prompt appears.
        NetHelper.bindLifecycel(this)
                .post("https://www.housekeeper-api.example/api/customer/total")
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {

                        parameters.put("assistant_id", UserUtils.getHousekeeperId());
                    }
                })
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String result) {
                        try {

                            if(GeneralUtil.strNotNull(result)){
                                JSONObject obj = new JSONObject(result);
                                // Only status "1" counts as success; any other status shows the
                                // server's "msg" text as a centered toast instead of the dialog.
                                if(obj.has("status") && obj.getString("status").equals("1")){
                                    // optInt falls back to 0 when "data" is missing or not
                                    // numeric, so for example a reply of {"status":"1"} yields 0
                                    // and no dialog.
                                    int totalnum = obj.optInt("data");
                                    if(totalnum > 0){
                                        if(asyDialog != null)
                                            asyDialog.show();
                                    }
                                }else {

                                    GeneralUtil.toastShowCenter(CustomerListActivity.this,obj.getString("msg"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int errorType, String error) {

                    }
                });
    }


    /**
     * The arrow image mirrors the popup's state: up while it is shown, down again after any
     * dismissal, including an outside tap.
     */
    private void initBtnsDialog(){
        topBtnWindow = new BtnsWindow(this);
        topBtnWindow.setOnDissmissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                arrowImg.setImageResource(R.drawable.img_white_down);

            }
        });
        topBtnWindow.setOnShowListener(new BtnsWindow.OnShowListener() {
            @Override
            public void onShow() {
                arrowImg.setImageResource(R.drawable.img_white_up);
            }
        });
    }

    /**
     * The chooser has two rows: row 1 picks phone contacts and returns with request code 10, row 2
     * opens the new-customer form and returns with 12; onActivityResult branches on these codes.
     */
    private void initAddDialog() {
        addDialog = TwoImgDialog.createBuilder(this);
        addDialog.titleTxt.setText("选择客户添加类别");

        addDialog.img1.setImageResource(R.drawable.img_blue_tel);
        addDialog.desTxt1.setText("通讯录导入");

        addDialog.img2.setImageResource(R.drawable.img_orange_contact);
        addDialog.desTxt2.setText("添加新客户");
        addDialog.linear1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // A selectMaxNum of 0 and the add-customer action type are passed to the contact
                // picker.
                bundle.putInt("selectMaxNum",0);
                bundle.putInt("actionType", SelectContactActivity.ACTION_SELECT_FOR_ADD_CUSTOMER);
                intent.putExtras(bundle);
                intent.setClass(CustomerListActivity.this,SelectContactActivity.class);
                CustomerListActivity.this.startActivityForResult(intent, 10);
                addDialog.dismiss();
            }
        });

        addDialog.linear2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(CustomerListActivity.this,AddCustomActivity.class);
                CustomerListActivity.this.startActivityForResult(intent, 12);
                addDialog.dismiss();
            }
        });
    }

    /**
     * The search bar, the bottom submit area and the empty-state add button form three entry
     * points; the last two both open the same add dialog.
     */
    private void setListeners() {

        initTopListener();

        searchLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(CustomerListActivity.this,CustomerSearchAct.class);
                CustomerListActivity.this.startActivity(intent);
            }
        });


        submitLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addDialog.show();
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addDialog.show();
            }
        });

        // The title area gets a click listener that does nothing.
        centerLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    /**
     * Parses a reply whose "data" holds an object that itself holds a "data" array, and returns
     * that array's elements as a list; an empty result or an empty inner array gives an empty
     * list. getString renders a nested object or array as JSON text, so the re-parse works whether
     * the values arrive as strings or as real JSON.
     */
    protected List<JSONObject> getObjList(String result) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        if(GeneralUtil.strNotNull(result)){
            JSONObject obj = new JSONObject(result);
            JSONObject wholeListObj = new JSONObject(obj.getString("data"));
            String datalist = wholeListObj.getString("data");

            if(GeneralUtil.strNotNull(datalist)){
                JSONArray array = new JSONArray(datalist);

                for(int i = 0; i < array.length(); i ++){

                    list.add(array.getJSONObject(i));
                }
            }
        }
        return list;
    }

    /**
     * Wires the header: the back image finishes this screen, and the right-hand text opens the
     * user's own QR-code page.
     */
    private void initTopListener() {
        ImageView backImg = (ImageView)topRelativeLayout.findViewById(R.id.backImg);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerListActivity.this.finish();
            }
        });

        rightTxt = (TextView)topRelativeLayout.findViewById(R.id.rightTextView);
        rightTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(CustomerListActivity.this,MyQRActivity.class);
                CustomerListActivity.this.startActivity(intent);

            }
        });
    }

    @Override
    protected void initValue() {

        // Initial load is delegated to the fragment; the same call is repeated after every
        // successful add.
        listFragment.onRefreshing();
    }

    @Override
    protected void recycle() {

    }
    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent intent) {

        // Request 10 returns from the contact picker with a serialized ContactBean list under
        // "list".
        if(resultcode == RESULT_OK && requestcode == 10){

            ArrayList<ContactBean> list = (ArrayList<ContactBean>) intent.getSerializableExtra("list");

            List<Customer> addList = new ArrayList<>();

            for(int i = 0; i < list.size(); i ++){
                ContactBean bean = list.get(i);

                // A contact is imported only if it has a name and an 11-character phone; for
                // example "13800000000" passes, while "010-1234" is skipped.
                if(GeneralUtil.strNotNull(bean.phone) && bean.phone.length() == 11 && GeneralUtil.strNotNull(bean.name)){//非空验证，且手机号必须要有

                    // hasPhone stops the same number from being queued twice when the picked
                    // contacts contain duplicates; only the first occurrence is kept.
                    if(!hasPhone(bean.phone,addList)){

                        //可以判断一下是否已经有了这个数据，如果有则不要增加了
                        List<Customer> templist = cache.getRawScrollData(0,0,bean.phone,null,"id desc");

                        // No stored customer has this phone, so a new one is queued with status
                        // "ADD1", sex 1 and the current housekeeper id.
                        if(templist == null || templist.size() <= 0){

                            Customer customer = new Customer();
                            customer.phone = bean.phone;
                            customer.realname = bean.name;
                            customer.status = "ADD1";
                            customer.sex = 1;
                            customer.assistant_id = Integer.parseInt(UserUtils.getHousekeeperId());

                            addList.add(customer);
                        }else {

                            // A single stored match is replaced only if it is marked DELETE or
                            // DELETE1; any other status, or two or more matches, leaves the
                            // contact unimported.
                            if(templist.size() == 1){//有且只有一个的时候，进行这个判断

                                Customer customer = templist.get(0);
                                if(customer.status != null && (customer.status.equals("DELETE") || customer.status.equals("DELETE1"))){

                                    // The deleted record is removed before a fresh "ADD1" customer
                                    // with the picked name is queued, so the phone ends up held by
                                    // one local row.
                                    cache.deleteByIds(customer.id + "");//删除

                                    Customer customer1 = new Customer();
                                    customer1.phone = bean.phone;
                                    customer1.realname = bean.name;
                                    customer1.sex = 1;
                                    customer1.status = "ADD1";

                                    customer1.assistant_id = Integer.parseInt(UserUtils.getHousekeeperId());

                                    addList.add(customer1);
                                }
                            }
                        }
                    }
                }
            }

            //保存
            cache.save(addList);

            // The toast appears even when addList is empty, for example when every picked phone
            // was already stored.
            GeneralUtil.toastShowCenter(this,"添加完成!");
            listFragment.onRefreshing();

        }else if(resultcode == RESULT_OK && requestcode == 12){
            // Request 12 comes back from AddCustomActivity, which adds the customer itself, so
            // only a refresh is needed.
            listFragment.onRefreshing();
        }

        // The superclass is called for every request code, including those not handled here.
        super.onActivityResult(requestcode, resultcode, intent);
    }

    /**
     * 判断手机号是否已经存在与这个列表中
     * @param phone
     * @param addList
     * @return
     */
    private boolean hasPhone(String phone,List<Customer> addList){

        // Linear scan over the batch; phones in addList have already passed the non-empty check,
        // so equals is called on a non-null value.
        boolean isHas = false;
        for(int i = 0; i < addList.size(); i ++){

            if(addList.get(i).phone.equals(phone)){
                isHas = true;
                break;
            }
        }
        return isHas;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Writes the header subtitle as "共" + total + "人"; the null check skips the update if the view
     * has not been looked up yet.
     */
    public void setListTotalNum(String totalnum){

        if(downTxt != null)
             downTxt.setText("共" + totalnum + "人");
    }
}
