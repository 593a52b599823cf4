/*
 * Shows the signed-in assistant's customers as an expandable list of groups, each holding its
 * customer records, and lets the user add a group, import phone contacts, search, and open group
 * removal or management. getCustomerGroup posts the assistant id, and its success callback passes
 * the JSON reply through getGroupData, which rebuilds groupTitle and childMap and hands them to
 * the adapter. addGroup and importContact call getCustomerGroup again once the server answers
 * "succeed", so every change ends with a full reload. One shared loading dialog is shown before
 * each request and dismissed by whichever callback ends that chain. The last fetched group array
 * is kept in customer so the search screen can be given it.
 */
package com.gallera.customermanagement.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.cusmanagement.ContactBean;
import com.gallera.cusmanagement.SelectContactActivity;
import com.gallera.customermanagement.adapter.MyCustomerAdapter;
import com.gallera.customermanagement.bean.AddGroupDialog;
import com.gallera.customermanagement.bean.RemoveGroupBean;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.FullExpandableListView;
import com.gallera.weilv.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick handles the toolbar buttons and the two buttons inside the long-press menu.
 */
@SuppressLint("InflateParams")
public class MyCustomerActivity extends BaseActivity implements View.OnClickListener {
    private View removeGroup;
    private TextView addGroup;
    private TextView importContacts;
    private View searchView;
    private FullExpandableListView groups;
    private LoadingDialog loading;
    /**
     * One JSON object per group, in server order; its index is the group position in the list and
     * the key into childMap.
     */
    private List<JSONObject> groupTitle;
    /**
     * Maps a group index to that group's customers. A group whose data_list is empty gets no key
     * at all, because the put happens inside the inner loop.
     */
    private Map<Integer, List<JSONObject>> childMap;
    private MyCustomerAdapter adapter;
    private AddGroupDialog dialog;
    /**
     * Raw "data" array from the last successful fetch. It is null until a fetch succeeds and is
     * passed to the search screen as a string.
     */
    private JSONArray customer;

    /**
     * Bottom menu opened by a long press; it is built on first use and reused afterwards.
     */
    private AlertDialog menuDialog;
    /**
     * Index of the one expanded group, or -1 when all groups are collapsed. The group click
     * handler reads and updates it to keep at most one group open.
     */
    private int position=-1;
    private JSONArray data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_customer);
    }

    @Override
    @SuppressLint("UseSparseArrays")
    protected void initView() {
        // The dialog, both collections and the adapter must exist before getCustomerGroup runs at
        // the end of this method, because its callback dismisses loading and refills them.
        loading= LoadingDialog.createDialog(this);
        loading.setMessage("正在获取分组列表");
        groupTitle=new ArrayList<>();
        childMap=new HashMap<>();
        adapter=new MyCustomerAdapter(this);

        removeGroup=findViewById(R.id.remove_group);
        addGroup=((TextView) findViewById(R.id.add_group));
        importContacts=((TextView) findViewById(R.id.import_contacts));
        searchView=findViewById(R.id.search_view);
        groups=((FullExpandableListView) findViewById(R.id.list_group));
        // A null indicator removes the default expand arrow from each group row.
        groups.setGroupIndicator(null);
        groups.setAdapter(adapter);
        RemoveGroupBean.clearSelect();//清楚选中的数据

        setListener();

        // The dialog shown here is closed by the callbacks of getCustomerGroup.
        loading.show();
        getCustomerGroup();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent for this activity rebuilds the whole list from the server.
        loading.show();
        getCustomerGroup();
    }

    @Override
    protected void initValue() {
        // Uses removeGroup, which initView assigns, so initView must have run first.
        this. setTitle("我的客户");
        removeGroup.setOnClickListener(this);
        dialog=new AddGroupDialog(this, new AddGroupDialog.Call() {
            @Override
            public void call(String content, int flag) {
                // Only flag 0 sends a create request; any other flag from the dialog is ignored.
                if(flag==0){
                    addGroup(content);
                }
            }
        });

    }

    /**
     * 获取分组列表
     */
    private void getCustomerGroup(){
        data = new JSONArray();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("assistant_id", UserUtils.getHousekeeperId());

        NetHelper.bindLifecycel(this).post("https://api.travel-host.example/v1/member_customer_group/list_group")
                .setParameters(map)
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String result) {
                        try {
                            // Dismissing before parsing closes the spinner on every success path,
                            // including a non-"succeed" status and a parse failure.
                            loading.dismiss();
                            JSONObject obj=new JSONObject(result);
                            String status=obj.optString("status");
                            if("succeed".equals(status)){
                                // A missing "data" array or a group without "data_list" makes
                                // getGroupData throw. The catch below then shows the failure
                                // toast.
                                getGroupData(obj);
                            }else{
                                GeneralUtil.toastShowCenter(MyCustomerActivity.this,obj.optString("message"));
                            }
                        } catch (Exception e) {
                            GeneralUtil.toastShowCenter(MyCustomerActivity.this,"获取分组列表失败！");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int errorType, String result) {
                        loading.dismiss();
                        GeneralUtil.toastShowCenter(MyCustomerActivity.this,"获取分组列表失败！");
                    }
                });
    }

    /**
     * 导入联系人
     */
    private void importContact(JSONArray obj){
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("assistant_id", UserUtils.getHousekeeperId());
        // The whole contact array is sent as one JSON string in the "data" parameter.
        map.put("data",obj.toString());

        NetHelper.bindLifecycel(this).post("https://api.travel-host.example/v1/customer_synchro_v1/batch").
                setParameters(map).resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String result) {
                            try {
                                JSONObject obj=new JSONObject(result);
                                String status=obj.optString("status");
                                if("succeed".equals(status)){
                                    // On success the dialog stays up; getCustomerGroup's callback
                                    // dismisses it after the reload, so one spinner covers both
                                    // requests.
                                    getCustomerGroup();
                                }else{
                                    loading.dismiss();
                                    GeneralUtil.toastShowCenter(MyCustomerActivity.this,obj.optString("message"));
                                }
                            } catch (Exception e) {
                                loading.dismiss();
                                GeneralUtil.toastShowCenter(MyCustomerActivity.this,"导入联系人失败！");
                                e.printStackTrace();
                            }
                    }

                    @Override
                    public void onError(int errorType, String result) {
                        loading.dismiss();
                        GeneralUtil.toastShowCenter(MyCustomerActivity.this,"导入联系人失败！");
                    }

                });

    }

    /**
     * 处理列表
     */
    private void getGroupData(JSONObject data) throws Exception {
        // Both collections are cleared first, so a reload replaces the previous groups instead of
        // adding to them.
        groupTitle.clear();
        childMap.clear();

        JSONArray array = data.optJSONArray("data");
        // Kept for the search screen, which receives it in onClick.
        customer = array;
        for(int i=0;i<array.length();i++){
            JSONObject group=array.optJSONObject(i);
            groupTitle.add(group);
            JSONArray data_list=group.optJSONArray("data_list");
            List<JSONObject> childs=new ArrayList<>();
            // For example, groups [{data_list:[a,b]}, {data_list:[]}] give groupTitle two entries
            // and childMap {0:[a,b]}, with no key 1.
            for(int j=0;j<data_list.length();j++){
                JSONObject child=data_list.optJSONObject(j);
                childs.add(child);
                childMap.put(i, childs);
            }
        }
        // The adapter gets the data only after both loops finish.
        adapter.setData(groupTitle,childMap);
    }

    /**
     * 添加分组
     */
    private void addGroup(String name){
        // getCustomerGroup does not reset this message, so it stays on screen during the reload
        // that follows success.
        loading.setMessage("正在添加分组");
        loading.show();
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("assistant_id", UserUtils.getHousekeeperId());
        map.put("g_name", name);

        NetHelper.bindLifecycel(this).post("https://api.travel-host.example/v1/member_customer_group/add_group")
                .setParameters(map).resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String result) {
                        try {
                            JSONObject obj=new JSONObject(result);
                            String status=obj.optString("status");
                            if("succeed".equals(status)){
                                GeneralUtil.toastShowCenter(MyCustomerActivity.this,"添加分组成功!");
                                // Same chain as importContact: the dialog stays visible until the
                                // reload's callback dismisses it.
                                getCustomerGroup();
                            }else{
                                loading.dismiss();
                                GeneralUtil.toastShowCenter(MyCustomerActivity.this,obj.optString("message"));
                            }
                        } catch (JSONException e) {
                            loading.dismiss();
                            GeneralUtil.toastShowCenter(MyCustomerActivity.this,"添加分组失败!");
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int errorType, String result) {
                        loading.dismiss();
                        GeneralUtil.toastShowCenter(MyCustomerActivity.this,"添加分组失败!");
                    }
                });
    }

    /**
     * 注册监听
     */
    private void setListener() {
        addGroup.setOnClickListener(this);
        searchView.setOnClickListener(this);
        importContacts.setOnClickListener(this);

        groups.getFirstVisiblePosition();

        groups.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Trace: with position -1, tapping group 2 expands it and sets position 2. Tapping
                // group 5 then collapses 2, expands 5 and sets 5. Tapping 5 again collapses it and
                // resets the value to -1.
                if (position == -1) {
                    groups.expandGroup(groupPosition);
                    groups.setSelectedGroup(groupPosition);
                    position = groupPosition;
                } else if (position == groupPosition) {
                    groups.collapseGroup(position);
                    position = -1;
                } else {
                    groups.collapseGroup(position);
                    groups.expandGroup(groupPosition);
                    groups.setSelectedGroup(groupPosition);
                    position = groupPosition;

                }

                // Returning true consumes the click. Without it, the list's own expand and
                // collapse toggle would also run on top of this handling.
                return true;
            }

        });
        groups.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Any long-pressed row, group or child, opens the same menu; the row position is
                // not used.
                showGroupMenu();
                return true;
            }
        });

        groups.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // Each child is one customer JSON object. Its "uid" goes to the detail screen
                // under the key "id".
                JSONObject obj=adapter.getChild(groupPosition,childPosition);
                Intent intent=new Intent(MyCustomerActivity.this,CustomDetailsActivity.class);
                intent.putExtra("id",obj.optString("uid"));
                intent.putExtra("type",obj.optString("type"));
                startActivity(intent);
                return true;
            }
        });
    }

    @Override
    protected void recycle() {

    }

    protected void showGroupMenu() {

        if (menuDialog == null) {

            // The dialog is created, configured and shown only on the first long press.
            menuDialog = new android.app.AlertDialog.Builder(this).create();
            Window mWindow = menuDialog.getWindow();
            mWindow.setGravity(Gravity.BOTTOM);
            mWindow.setWindowAnimations(R.style.mystyle);

            menuDialog.setCanceledOnTouchOutside(true);
            // show() comes before setContentView because an AlertDialog builds its own content
            // when it is first shown. Setting the view afterwards replaces that content.
            menuDialog.show();
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_group, null);

            TextView group = (TextView) view.findViewById(R.id.group_manager);
            TextView cancle = (TextView) view.findViewById(R.id.alterdialog_cancel);
            group.setVisibility(View.VISIBLE);

            group.setOnClickListener(this);
            cancle.setOnClickListener(this);

            menuDialog.setContentView(view);
            android.view.WindowManager.LayoutParams p = mWindow.getAttributes(); // 获取对话框当前的参数值
            // The width is 98% of scW; for example, scW 1080 gives 1058.4, truncated to 1058
            // pixels.
            p.width = (int) (scW * 0.98); // 设置宽度
            mWindow.setAttributes(p);
        } else {
            // Later long presses only show the existing dialog again, and do nothing if it is
            // already visible.
            if (!menuDialog.isShowing()) {
                menuDialog.show();
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.add_group:
                dialog.showTitle();
                break;
            case R.id.search_view:
                Intent search=new Intent(this,SearchCustomerActivity.class);
                // Before the first successful fetch, customer is null and the search screen gets
                // no "customer" extra.
                if(customer!=null){
                    search.putExtra("customer",customer.toString());
                }
                startActivity(search);
                overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                break;
            case R.id.import_contacts:
                Intent contacts=new Intent(this,SelectContactActivity.class);
                // Request code 100 is matched in onActivityResult.
                startActivityForResult(contacts,100);
                break;

            case R.id.remove_group:
                Intent intent=new Intent(this,RemoveGroupActivity.class);
                startActivity(intent);
                break;


            // Both menu buttons dismiss the dialog without discarding it, so showGroupMenu can
            // show it again.
            case R.id.alterdialog_cancel:
                if (menuDialog != null && menuDialog.isShowing()) {
                    menuDialog.dismiss();
                }
                break;
            case R.id.group_manager:
                if (menuDialog != null && menuDialog.isShowing()) {
                    menuDialog.dismiss();
                }
                Intent manager = new Intent(this,ManagerGroupActivity.class);
                startActivity(manager);
                overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; a returned intent with a non-empty "list" is enough to start
        // an import.
        if (100 == requestCode && data !=null){
            ArrayList<ContactBean> list = (ArrayList<ContactBean>) data.getSerializableExtra("list");
            if(list != null && list.size()>0){
                try{
                    JSONArray contacts=new JSONArray();
                    for(int i = 0;i<list.size();i++){
                        // Each contact becomes {phone, realname, sex:"3"}; for example, two
                        // selected contacts give a two-element array.
                        JSONObject contact=new JSONObject();
                        ContactBean bean = list.get(i);
                        contact.put("phone",bean.phone);
                        contact.put("realname",bean.name);
                        contact.put("sex","3");
                        contacts.put(contact);
                    }
                    // The dialog shown here is dismissed by importContact's failure paths or by
                    // the reload that follows its success.
                    loading.setMessage("正在导入联系人");
                    loading.show();
                    importContact(contacts);

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
    }
}
