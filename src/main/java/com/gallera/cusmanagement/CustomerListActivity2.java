/*
 * Runs a two-tab screen: a ViewPager holding a member list at index 0 and a customer list at index
 * 1, kept in step with a RadioGroup in both directions. Choosing the customer tab turns on a check
 * of the server-side customer total, which offers a sync dialog when the local list is empty. The
 * customer tab's right-hand button opens a window that leads either to adding customers, from
 * contacts or a new-customer form, or to a batch edit mode for selecting and deleting entries.
 * Imported contacts come back through onActivityResult and are written to the local customer
 * cache. Deletions either mark rows DELETE1 in that cache or remove them.
 */
package com.gallera.cusmanagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.cusmanagement.db.Customer;
import com.gallera.cusmanagement.db.CustomerLocalCache;
import com.gallera.cusmanagement.fragment.CustomerListFragment;
import com.gallera.memmanagent.MemSearchAct;
import com.gallera.memmanagent.fragment.MemListFragment;
import com.gallera.personalcenter.activity.MyQRActivity;
import com.gallera.setting.AsynCustomerAct;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.BaseDialog;
import com.gallera.weilv.widget.TwoImgDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerListActivity2 extends BaseActivity {

    private View backImg;
    private TextView titleView;
    private ImageView addImg;
    private TextView rightTxt;
    private View cancelView;
    private LinearLayout searchLinear;
    private RadioGroup radioGroup;
    private ViewPager pager;
    /**
     * Shown at pager index 1, behind the trbtn radio button; selection, edit mode and refresh all
     * go through this instance.
     */
    private CustomerListFragment listFragment;
    private MemListFragment memFragment;
    /**
     * Order matters: index 0 is the member list and index 1 the customer list, and finishUpdate
     * maps these indexes to RadioGroup children by position.
     */
    private List<Fragment> fragmentList=new ArrayList<>();
    public TwoImgDialog addDialog;
    /**
     * True only while the customer tab is selected; gates both the server count request in
     * showAsyDialog and setNoCustomerState.
     */
    private boolean checkAsy=false;
    private CustomerLocalCache cache;
    private BaseDialog asyDialog;

    public OperCustomerWindow operWindow;
    public LinearLayout editBtnsLinear;
    /**
     * Toggled by the select-all button and passed to the adapter; the button label follows it.
     */
    private boolean isAllSelect=false;
    public TextView selectAllBtn;
    public TextView deleteSelectBtn;
    public LinearLayout noDataLinear;
    public Button addBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list2);
        // Listeners use the views assigned in initView, so those fields must already be set when
        // this runs.
        setListeners();
        // Called after the listener is registered, so when this changes the selection the
        // member-tab setup in onCheckedChanged runs for the first screen.
        radioGroup.check(R.id.tlbtn);
    }

    @Override
    protected void initView() {
        backImg=findViewById(R.id.backImg);
        titleView=findViewById(R.id.upTxt);
        addImg=findViewById(R.id.rightImg);
        rightTxt=findViewById(R.id.rightText);
        cancelView=findViewById(R.id.leftTxt); // 取消
        searchLinear=findViewById(R.id.search_linear);
        radioGroup=findViewById(R.id.radioGroup);
        pager=findViewById(R.id.viewpager);
        editBtnsLinear= findViewById(R.id.operbtnsLinear);
        selectAllBtn=findViewById(R.id.selectAllTxt);
        deleteSelectBtn=findViewById(R.id.deleteCustomerTxt);
        listFragment=new CustomerListFragment();
        memFragment=new MemListFragment();
        // Member fragment is added first so it sits at pager position 0.
        fragmentList.add(memFragment);
        fragmentList.add(listFragment);

        noDataLinear=findViewById(R.id.linear_nodata); // 暂无数据
        addBtn=findViewById(R.id.addBtn);

        cache=new CustomerLocalCache(this);
        initAddDialog();
        initAsyDialog();
        initOperWindow();
    }

    private void initOperWindow() {
        operWindow=new OperCustomerWindow(this);
    }

    private void initAsyDialog(){
        asyDialog=new BaseDialog(this,null);
        asyDialog.setTitle("温馨提示");
        asyDialog.setContentText("你当前的客户列表信息为空，是否同步客户信息到本地？");
        asyDialog.setCannelTxt("取消");
        asyDialog.setConfirmTxt("确定");
        asyDialog.setOnConfirmAct(new BaseDialog.OnConfirmAct() {
            @Override
            public void confirmAct() {
                Intent intent=new Intent();
                // Sync mode value 2 is passed through unchanged to AsynCustomerAct.
                intent.putExtra("asyn_way",2);
                intent.setClass(CustomerListActivity2.this, AsynCustomerAct.class);
                startActivity(intent);
                asyDialog.dismiss();
            }
        });
    }


    public void showAsyDialog(){  // 是否显示同步方式弹框
        // Only asks the server while the customer tab is active; on the member tab nothing
        // happens.
        if(checkAsy){
            getYunTotalNum();
        }
    }


    protected void getYunTotalNum(){
        NetHelper.bindLifecycel(this).post("https://www.app.example/api/customer/total")
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        // The only request parameter is the current housekeeper id.
                        parameters.put("assistant_id", UserUtils.getHousekeeperId());
                    }
                })
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String result) {
                        String msg;
                        try {
                            if(GeneralUtil.strNotNull(result)){
                                JSONObject obj=new JSONObject(result);
                                // Success needs a status string of exactly "1"; a missing status
                                // falls to the else branch, where a missing msg throws
                                // JSONException and is only printed.
                                if(obj.has("status")&&obj.getString("status").equals("1")){
                                    // optInt yields 0 when data is absent or not numeric, so the
                                    // sync dialog then stays hidden.
                                    int count=obj.optInt("data");
                                    if(count>0){
                                        if(asyDialog!=null){
                                            asyDialog.show();
                                        }
                                    }
                                }else{
                                    msg= obj.getString("msg");
                                    GeneralUtil.toastShowCenter(CustomerListActivity2.this,msg);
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

    private void initAddDialog(){
        addDialog= TwoImgDialog.createBuilder(this);
        addDialog.titleTxt.setText("选择客户添加类别");
        addDialog.img1.setImageResource(R.drawable.img_blue_tel);
        addDialog.desTxt1.setText("通讯录导入");
        addDialog.img2.setImageResource(R.drawable.img_orange_contact);
        addDialog.desTxt2.setText("添加新客户");
        addDialog.linear1.setOnClickListener(new View.OnClickListener() { // 添加通讯录客户
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                bundle.putInt("selectMaxNum",0);
                bundle.putInt("actionType",SelectContactActivity.ACTION_SELECT_FOR_ADD_CUSTOMER);
                intent.putExtras(bundle);
                intent.setClass(CustomerListActivity2.this,SelectContactActivity.class);
                // Request code 10 is matched in onActivityResult to import the returned contacts.
                startActivityForResult(intent,10);
                addDialog.dismiss();
            }
        });
        addDialog.linear2.setOnClickListener(new View.OnClickListener() { // 添加新客户
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(CustomerListActivity2.this,AddCustomActivity.class);
                // Request code 12 only triggers a list refresh when the form returns RESULT_OK.
                startActivityForResult(intent,12);
                addDialog.dismiss();
            }
        });
    }

    private void setListeners(){
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        searchLinear.setOnClickListener(new View.OnClickListener() {  // 点击搜索按钮

            @Override
            public void onClick(View v) {
                // The search target follows the active tab: members for tlbtn, customers for
                // trbtn.
                switch (radioGroup.getCheckedRadioButtonId()){
                    case R.id.tlbtn:
                        Intent intent=new Intent();
                        intent.setClass(CustomerListActivity2.this, MemSearchAct.class);
                        startActivity(intent);
                        break;
                    case R.id.trbtn:
                        Intent intent2=new Intent();
                        intent2.setClass(CustomerListActivity2.this, CustomerSearchAct.class);
                        startActivity(intent2);
                        break;
                }
            }
        });


        findViewById(R.id.rightLinear).setOnClickListener(new View.OnClickListener() { // 右侧按钮

            @Override
            public void onClick(View v) {
                int checkId=radioGroup.getCheckedRadioButtonId();
                // On the customer tab the right button opens the add/batch window; on the member
                // tab it opens the QR page.
                if(checkId==R.id.trbtn){
                    showOperWindow(v);
                }else if(checkId==R.id.tlbtn){ // 邀请朋友
                    Intent intent=new Intent();
                    intent.setClass(CustomerListActivity2.this, MyQRActivity.class);
                    startActivity(intent);
                }
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Also fires when finishUpdate checks a button after a swipe; changeView then
                // targets the page already shown.
                switch (checkedId){
                    case R.id.tlbtn:
                        setSubmitContext("邀请朋友");
                        noDataLinear.setVisibility(View.GONE);
                        checkAsy=false;
                        changeView(0);
                        break;
                    case R.id.trbtn:
                        setSubmitContext("新增客户资料");
                        checkAsy=true;
                        changeView(1);
                        // When the customer list has no data, the sync check runs and the no-data
                        // panel with its add button is shown.
                        if(!listFragment.hasData()){ // 没有客户时提示同步
                            showAsyDialog();
                            noDataLinear.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() { // 暂无客户
            @Override
            public void onClick(View v) {
                addDialog.show();
            }
        });


        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears every selection before leaving edit mode so no stale checks remain.
                listFragment.getCustomerListAdapter().setSelectAll(false);
                setReadModeState();
            }
        });

        deleteSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        selectAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the state, so two taps return to no selection.
                isAllSelect=!isAllSelect;
                listFragment.getCustomerListAdapter().setSelectAll(isAllSelect);
                if(isAllSelect){
                    selectAllBtn.setText("取消全选");
                }else{
                    selectAllBtn.setText("全选");
                }
            }
        });
    }

    protected void showDeleteDialog() {
        final BaseDialog dialog=new BaseDialog(this,null);
        dialog.setTitle("温馨提示");
        dialog.setContentText("请确定是否要删除所选客户?");
        dialog.setCannelTxt("让我再想想");
        dialog.setConfirmTxt("确定");
        dialog.setOnConfirmAct(new BaseDialog.OnConfirmAct() {
            @Override
            public void confirmAct() { // 确定删除act
                // Each selected JSON row is rebuilt as a Customer so its status decides between a
                // soft and a hard delete.
                List<JSONObject > objs=listFragment.getCustomerListAdapter().getSelectItems();
                for(int i=0;i<objs.size();i++){
                    JSONObject obj=objs.get(i);
                    Customer customer=new Customer();
                    customer.setJSONObj(obj);
                    customer.id=obj.optInt("id");
                    customer.customer_id=obj.optInt("customer_id");

                    // A new list per row, so it holds at most this one customer and update runs
                    // once per soft-deleted row.
                    List<Customer> list=new ArrayList<>();
                    // Rows in NORMAL, ADD or EDIT are kept as DELETE1 in the cache instead of
                    // removed; any other status leaves the list empty and the row is removed by
                    // id.
                    if(customer.status.equals("NORMAL")||customer.status.equals("ADD")||customer.status.equals("EDIT")){  // 标记为 DELETE1 并更新
                        customer.status="DELETE1";
                        list.add(customer);
                    }else{
                        customer.status="DELETE"; // 其余状态直接从本地删除
                    }

                    if(list.size()>0){
                        cache.update(list);
                    }else{
                        cache.deleteByIds(""+obj.optInt("id"));
                    }
                }
                // The adapter rows are removed only after every cache change above has been made.
                listFragment.getCustomerListAdapter().removeSelectItems(); // 移除选中条目
                GeneralUtil.toastShowCenter(CustomerListActivity2.this,"删除成功！");
                // Reuses the cancel handler to clear selection and restore read mode.
                cancelView.performClick(); // 点击取消按钮，显示默认
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    protected void showOperWindow(View v) {
        // The first listener opens the add dialog and the second enters batch edit mode; both
        // close the window.
        operWindow.show(v, new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 添加客户
                addDialog.show();
                operWindow.dissmiss();
            }
        }, new View.OnClickListener() { // 批量操作
            @Override
            public void onClick(View v) {
                setEditModeState();
                operWindow.dissmiss();
            }
        });
    }

    protected void setEditModeState() { // 设置进入编辑模式，显示全选，删除按钮
        editBtnsLinear.setVisibility(View.VISIBLE);
        cancelView.setVisibility(View.VISIBLE);
        searchLinear.setVisibility(View.GONE); // 放大镜
        backImg.setVisibility(View.GONE); // 返回键
        // Hides the tab bar's parent layout so tabs cannot be switched while editing.
        LinearLayout radParent= (LinearLayout) radioGroup.getParent();
        radParent.setVisibility(View.GONE);

        listFragment.setEditMode(true);
    }

    protected void setReadModeState() { // 设置进入默认模式，默认显示 bacImg 等
        cancelView.setVisibility(View.GONE);
        editBtnsLinear.setVisibility(View.GONE);
        backImg.setVisibility(View.VISIBLE); // 返回键
        // Brings back the tab bar hidden by setEditModeState; this method reverses every
        // visibility change made there.
        LinearLayout radParent= (LinearLayout) radioGroup.getParent();
        radParent.setVisibility(View.VISIBLE);
        searchLinear.setVisibility(View.VISIBLE); // 放大镜
        listFragment.setEditMode(false);
    }

    public void setSubmitContext(String context){
        // Any other string leaves both right-hand controls unchanged.
        if ("新增客户资料".equals(context)) {
            addImg.setVisibility(View.VISIBLE);
            rightTxt.setVisibility(View.GONE);
        }else if("邀请朋友".equals(context)){
            addImg.setVisibility(View.GONE);
            rightTxt.setText("邀请朋友");
            rightTxt.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Expects the list nested two levels under data; for example
     * {"data":{"data":[{"id":1},{"id":2}]}} yields two objects. getString on a nested object
     * returns its JSON text, so the inner value may be an object or a JSON string. Empty input
     * gives an empty list, and a missing key throws JSONException to the caller.
     */
    protected List<JSONObject> getObjList(String result) throws JSONException {
        List<JSONObject> list=new ArrayList<>();
        if(GeneralUtil.strNotNull(result)){
            JSONObject obj=new JSONObject(result);
            String datalist= new JSONObject(obj.getString("data")).getString("data");
            if(GeneralUtil.strNotNull(datalist)){
                JSONArray array =new JSONArray(datalist);
                for(int i=0;i<array.length();i++){
                    list.add(array.getJSONObject(i));
                }
            }
        }
        return list;
    }

    @Override
    protected void initValue() {
        // Uses the support FragmentManager, as FragmentStatePagerAdapter requires.
        MyFrageStatePagerAdapter adapter=new MyFrageStatePagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
    }

    @Override
    protected void recycle() {

    }

    @Override
    protected void onActivityResult(int requestcode, int resultcode, Intent intent) {
        if(resultcode== Activity.RESULT_OK&&requestcode==10){
            // The picked contacts arrive as a serializable list under the key list.
            ArrayList<ContactBean> list= (ArrayList<ContactBean>) intent.getSerializableExtra("list");
            // Collects new records for a single save after the loop; it also serves as the
            // duplicate check through hasPhone.
            List<Customer> addList=new ArrayList<>();
            for(int i=0;i<list.size();i++) {
                ContactBean bean=list.get(i);
                // A contact is considered only with a non-empty name, a phone of exactly 11
                // characters, and a phone not already queued. For example, two contacts sharing
                // one 11-character number add one record, and a 5-character number is skipped.
                if (GeneralUtil.strNotNull(bean.phone) && bean.phone.length() == 11&&GeneralUtil.strNotNull(bean.name)&&!hasPhone(bean.phone,addList)) {
                    List<Customer> templist=cache.getRawScrollData(0,0,bean.phone,null,"id desc");
                    if(templist!=null&&templist.size()>0){ // 本地已有该手机号，仅当其为删除状态时允许新增
                        // With one cached match the number can be reused only if that row is
                        // DELETE or DELETE1; a live match, or more than one match, skips the
                        // contact.
                        if(templist.size()==1){
                            Customer customer=templist.get(0);
                            if(customer.status!=null&&(customer.status.equals("DELETE")||customer.status.equals("DELETE1"))){ // 如果是删除的状态,则允许新增
                                // The deleted row is removed before a fresh ADD1 record is queued,
                                // so the phone is held by only one cached row.
                                cache.deleteByIds(customer.id+""); // 先删除这个customer
                                Customer customer1 = new Customer();
                                customer1.phone=bean.phone;
                                customer1.realname = bean.name;
                                customer1.sex = 1;
                                customer1.status = "ADD1";
                                // Integer.parseInt throws NumberFormatException if the housekeeper
                                // id is not numeric, which stops the whole import.
                                customer1.assistant_id=Integer.parseInt(UserUtils.getHousekeeperId());
                                addList.add(customer1);
                            }
                        }
                    }else{
                        // No cached row has this phone, so a new ADD1 record is queued with sex
                        // defaulting to 1.
                        Customer customer=new Customer();
                        customer.phone=bean.phone;
                        customer.realname=bean.name;
                        customer.status="ADD1";
                        customer.sex =1;
                        customer.assistant_id=Integer.parseInt(UserUtils.getHousekeeperId());
                        addList.add(customer);
                    }
                }
            }
            // Saves and shows the completion toast even when every contact was filtered out.
            cache.save(addList);
            GeneralUtil.toastShowCenter(this,"添加完成!");
            listFragment.onRefreshing();
        }else if(resultcode== Activity.RESULT_OK&&requestcode==12){
            listFragment.onRefreshing();
        }
        super.onActivityResult(requestcode, resultcode, intent);
    }

    /**
     * Linear scan by exact phone match; called once per contact, so an import costs time in
     * proportion to contacts times queued records.
     */
    private boolean hasPhone(String phone, List<Customer> addList) {
        boolean isHas=false;
        for(int i=0;i<addList.size();i++){
            if(addList.get(i).phone.equals(phone)){
                isHas=true;
                break;
            }
        }
        return isHas;
    }

    private void changeView(int desTab){
        // Animated page change; finishUpdate then syncs curFragmentIndex.
        pager.setCurrentItem(desTab,true);
    }

    /**
     * Last pager index mirrored to the RadioGroup; starts at 0 to match the member tab.
     */
    int curFragmentIndex=0;
    class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {

        public MyFrageStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            int currentItem=pager.getCurrentItem();
            if (currentItem!=curFragmentIndex){
                curFragmentIndex=pager.getCurrentItem();
                radioGroup.check(radioGroup.getChildAt(curFragmentIndex).getId());
            }
        }
    }

    public void setNoCustomerState(){ // 没有客户下的状态
        // Acts only on the customer tab: hides the submit area and shows the no-data panel with
        // its add button.
        if(checkAsy){
            if(findViewById(R.id.submitLinear)!=null){
                findViewById(R.id.submitLinear).setVisibility(View.GONE);
            }
            if(findViewById(R.id.linear_nodata)!=null){
                findViewById(R.id.linear_nodata).setVisibility(View.VISIBLE);
                findViewById(R.id.linear_nodata).findViewById(R.id.addBtn).setVisibility(View.VISIBLE);
            }
        }
    }
}
