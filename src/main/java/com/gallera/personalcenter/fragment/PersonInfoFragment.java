/*
 * Drives a personal-center screen: it paints the signed-in user's name, avatar, balances, order
 * counts, message count and badges from UserInfoCache. It refreshes that cache from the server,
 * sends taps on its tiles to other screens, and lets the user replace the avatar. Data flows from
 * loadUserBaseInfo, which stores the server reply in shared preferences, into fillData, which
 * repaints the views from the cache; onResume, pull-to-refresh and a finished withdrawal all start
 * that cycle. Changing the avatar is a chain of activity results: takePhoto, then gallery or
 * camera, then crop, then upload, then onUploadDone. photoPath, menuDialog and bitmap carry state
 * between those steps.
 */
package com.gallera.personalcenter.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallera.account.activity.ExtractCashActivity;
import com.gallera.account.activity.ExtractCashDetailActivity;
import com.gallera.account.activity.MyBankCardActvity;
import com.gallera.base.BaseActivity;
import com.gallera.base.BaseFragment;
import com.gallera.certification.CertificationFaildActivity;
import com.gallera.certification.HousekeeperCertificationActivity;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.cusmanagement.CustomerListActivity2;
import com.gallera.memmanagent.MemListActivity;
import com.gallera.newrevision.activity.AttentionActivity;
import com.gallera.newrevision.activity.CollectActvity;
import com.gallera.newrevision.activity.FootPrintActivity;
import com.gallera.newrevision.activity.supplier.MyToolsActivity;
import com.gallera.order.activity.OrderListActivity;
import com.gallera.personalcenter.activity.MyProductLibActivity;
import com.gallera.personalcenter.activity.MyQRActivity;
import com.gallera.personalcenter.activity.PersonalInfoAct;
import com.gallera.personalcenter.activity.ProductManagerAct;
import com.gallera.personalcenter.activity.SysNewsListAct;
import com.gallera.setting.SettingAct;
import com.gallera.travelitinerary.TravelItineraryListActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NoDoubleClickListener;
import com.gallera.weilv.utils.SetHeadUtil;
import com.gallera.weilv.utils.SharedPreferencesUtils;
import com.gallera.weilv.utils.SysConstant;
import com.gallera.weilv.utils.UploadUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.CusSwipeRefreshLayout;
import com.gallera.weilv.widget.GlideCircleTransform;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with UploadUtil as the upload listener, so the avatar upload started in
 * onActivityResult reports back through onUploadDone on this same instance.
 */
public class PersonInfoFragment extends BaseFragment implements UploadUtil.OnUploadProcessListener {
    /**
     * The request codes 6, 7 and 8 must stay distinct from each other and from
     * REQUEST_CODE_EXTRACT_FINISH, because onActivityResult tells the avatar steps and the
     * withdrawal result apart only by this number.
     */
    public final int REQUEST_CODE_GALLERY = 0x6;
    public final int REQUEST_CODE_TAKE_PICTURE = 0x7;
    public final int REQUEST_CODE_CROP_IMAGE = 0x8;
    /**
     * Passed with the withdrawal screen launch; when that screen returns RESULT_OK under this
     * code, the balances are reloaded.
     */
    public static final int REQUEST_CODE_EXTRACT_FINISH = 9;

    /**
     * The starting value is only the storage root; takePhoto replaces it with the full image file
     * path before the gallery or camera is opened, and the gallery and camera results read or
     * write that file.
     */
    private String photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar;
    /**
     * Holds the most recently decoded crop result; it is recycled before a new one is decoded, so
     * at most one such bitmap is held at a time.
     */
    private Bitmap bitmap;
    /**
     * Created lazily on the first avatar tap and then kept and reshown, so its views and listeners
     * are built only once.
     */
    private AlertDialog menuDialog;
    public static boolean isChange = false;
    private ImageView headImg, QRImg, pro_new_img;
    private RelativeLayout linear_store;
    private TextView nameTxt, msgNumTxt, totalTextView, companyTextView;
    private TextView availableTxt;
    private LinearLayout availableLinear;
    private LinearLayout linear_my_card, linear_mem, linear_setting, linear_real_name, linear_cus, linear_product_manager, linear_topay_num, linear_toconfirm_num,
            linear_order_payed, linear_back_order, linear_msg, linear_order_manager, linear_my_info, linear_focus, linear_collect, linear_rooted, linear_my_app, linear_travel_itinerary;
    private LinearLayout total_profit_linear, freeze_linear;
    private TextView total_profit_text, freeze_text;
    private CusSwipeRefreshLayout swipeRefreshLayout;
    private TextView txt_topay_num, txt_toconfirm_num, txt_payed_num, txt_back_order_num;
    private TextView redTip;
    private ImageView is_real_name;
    /**
     * One listener shared by every tile and by the three dialog buttons; it dispatches on the view
     * id of whatever was clicked.
     */
    private NoDoubleClickListener onDoubleClickListener;

    /**
     * Used by onResume to delay the profile reload by 100 ms.
     */
    public Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_person_info;
    }

    @Override
    public void initViews(View root) {
        // findViews must run first, because the other three calls dereference the view fields it
        // fills. setListeners must run before any avatar tap, since the dialog buttons attach
        // onDoubleClickListener when the dialog is built.
        findViews(root);
        setRefreshListeners();
        setListeners();
        fillData();
    }

    /**
     * Reads every value from UserInfoCache, not from the network, so it is cheap to call again
     * after loadUserBaseInfo stores a fresh reply. Money fields fall back to "0.00" and count
     * fields fall back to "0" when the cache has no entry.
     */
    public void fillData() {
        nameTxt.setText(UserInfoCache.getUserBaseInfo(getActivity(), "name"));
        String imgurl = UserInfoCache.getUserBaseInfo(getActivity(), "avatar");
        imgurl = GeneralUtil.getImgurl(imgurl);
        imgurl = GeneralUtil.getImgurl(imgurl);
        // If the URL is empty or fails to load, Glide shows list_default_img instead. The circle
        // transform crops the avatar to a round image.
        Glide.with(getActivity()).load(imgurl)
                .placeholder(R.drawable.list_default_img)
                .error(R.drawable.list_default_img)
                .transform(new GlideCircleTransform(getActivity()))
                .into(headImg);
        //我的提现、奖励和总收益金额都小于1时，显示小数点后面两个0
        totalTextView.setText(GeneralUtil.strPrice(UserInfoCache.getUserBaseInfo(getActivity(), "total", "0.00"), "0.00"));
        availableTxt.setText(GeneralUtil.strPrice(UserInfoCache.getUserBaseInfo(getActivity(), "active", "0.00"), "0.00"));
        companyTextView.setText(UserInfoCache.getUserSellerInfo(getActivity(), "name"));
        total_profit_text.setText(GeneralUtil.strPrice(UserInfoCache.getUserBaseInfo(getActivity(), "journal_amount", "0.00"), "0.00"));
        //冻结资金
        freeze_text.setText(GeneralUtil.strPrice(UserInfoCache.getUserBaseInfo(getActivity(), "freeze", "0.00"), "0.00"));
        txt_topay_num.setText(UserInfoCache.getUserBaseInfo(getActivity(), "nopay_order", "0"));//待付款数量
        txt_toconfirm_num.setText(UserInfoCache.getUserBaseInfo(getActivity(), "ass_order", "0"));//待成交数量
        txt_payed_num.setText(UserInfoCache.getUserBaseInfo(getActivity(), "paid_order_num", "0"));//已出行数量
        txt_back_order_num.setText(UserInfoCache.getUserBaseInfo(getActivity(), "refund_order_num", "0"));//退款/售后数量
        // Defaults to "0", so a cache without this key hides the red tip and shows 0.
        String msgCount = UserInfoCache.getUserBaseInfo(getActivity(), "anounce_count", "0");
        // The red tip is shown only when the count passes GeneralUtil.strNotNull and then parses
        // to a number above zero. For example, "3" shows it, while "0" or a value strNotNull
        // rejects hides it.
        if (GeneralUtil.strNotNull(msgCount)) {
            if (Integer.parseInt(msgCount) > 0) {
                redTip.setVisibility(View.VISIBLE);
            } else {
                redTip.setVisibility(View.GONE);
            }
        } else {
            redTip.setVisibility(View.GONE);
        }
        // The raw count text is shown whether or not the red tip is visible.
        msgNumTxt.setText(msgCount);

        //实名认证标志
        if ("2".equals(UserInfoCache.getUserBaseInfo(getActivity(), "is_real_name"))) {
            is_real_name.setVisibility(View.VISIBLE);
        } else {
            is_real_name.setVisibility(View.GONE);
        }
    }

    /**
     * The first call builds the bottom sheet dialog, anchors it to the bottom of the window, sets
     * its animation, and shows it. Later calls only show the existing dialog again.
     */
    protected void upddateHeadIcon() {
        if (menuDialog == null) {
            menuDialog = new AlertDialog.Builder(getActivity()).create();
            Window mWindow = menuDialog.getWindow();
            mWindow.setGravity(Gravity.BOTTOM);//设置位置
            mWindow.setWindowAnimations(R.style.mystyle);//添加动画
            menuDialog.setCanceledOnTouchOutside(true);
            menuDialog.show();//先显示出来，才设置属性的时候才有效
            // The take, select and cancel views all use the shared onDoubleClickListener, whose
            // switch sends them to takePhoto(0), takePhoto(1) or dismiss.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_takephoto, null);
            TextView take = (TextView) view.findViewById(R.id.takephoto_take);
            TextView select = (TextView) view.findViewById(R.id.takephoto_select);
            TextView cancle = (TextView) view.findViewById(R.id.alterdialog_cancel);
            take.setVisibility(View.VISIBLE);
            select.setVisibility(View.VISIBLE);
            take.setOnClickListener(onDoubleClickListener);
            select.setOnClickListener(onDoubleClickListener);
            cancle.setOnClickListener(onDoubleClickListener);
            // The content is set and the width is changed only after show(), following the order
            // the existing note requires for the attributes to take effect.
            menuDialog.setContentView(view);
            WindowManager.LayoutParams p = mWindow.getAttributes();  //获取对话框当前的参数值
            // The width is 98% of the screen width held by BaseActivity and truncated to an int.
            // For example, a screen width of 1080 gives 1058.4, which becomes 1058.
            p.width = (int) (BaseActivity.scW * 0.98);    //宽度设置为屏幕的0.98
            mWindow.setAttributes(p);     //设置生效
        } else {
            menuDialog.show();
        }
    }

    /**
     * 设置刷新的监听
     */
    private void setRefreshListeners() {
        // A pull-down gesture re-fetches the profile. The spinner is turned off again inside
        // loadUserBaseInfo's callbacks.
        swipeRefreshLayout.setOnRefreshListener(new CusSwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                loadUserBaseInfo();
            }
        });
    }

    /**
     * Posts the current user's id and the platform name to the server. On a reply whose status is
     * "1", it saves the whole reply and repaints through fillData. On any other status it shows
     * the server's msg field as a toast.
     */
    protected void loadUserBaseInfo() {
        NetHelper.bindLifecycel(getActivity())
                .post("https://guanjia.travel-keeper.example/app/login/ginfo")
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        // The id comes from the cached profile, so this request depends on an
                        // earlier login having filled UserInfoCache.
                        parameters.put("assistant_id",
                                UserInfoCache.getUserBaseInfo(getActivity(), "id"));
                        parameters.put("platform", "android");

                        String strs = parameters.toString();
                        Log.i("-----------", strs);
                    }
                })
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String result) {
                        try {
                            JSONObject robj = new JSONObject(result);
                            // A reply is accepted only if it has a status field equal to "1".
                            // Other replies are not saved, so the screen keeps the values it
                            // showed before.
                            if (robj.has("status") && robj.getString("status").equals("1")) {
                                // The raw JSON text is stored under the userInfo key before
                                // fillData runs, so the repaint reads the new reply.
                                SharedPreferencesUtils.setParam(getActivity(), "userInfo", result);
                                fillData();
                            } else {
                                GeneralUtil.toastShowCenter(getActivity(), robj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This sits outside the try, so the spinner stops on success, on a non-"1"
                        // status and when the JSON fails to parse.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(int errorType, String error) {
                        // On a network error, a fixed failure message is shown and the spinner is
                        // stopped. The cached values stay on screen.
                        GeneralUtil.toastShowCenter(getActivity(), "获取数据失败！");
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void setListeners() {
        // Every case launches its screen with the application context, except the travel itinerary
        // case, which uses the hosting activity.
        onDoubleClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                super.onNoDoubleClick(v);
                switch (v.getId()) {
                    case R.id.alterdialog_cancel:
                        // The cancel button only closes the dialog. menuDialog is always non-null
                        // here, because this button exists only inside that dialog.
                        menuDialog.dismiss();
                        break;
                    case R.id.takephoto_take:
                        takePhoto(0);
                        break;
                    case R.id.takephoto_select:
                        takePhoto(1);
                        break;
                    // A tap on the avatar opens or reopens the photo source dialog.
                    case R.id.logo:
                        upddateHeadIcon();
                        break;
                    case R.id.QRImg:
                        Intent QRActivity = new Intent(WeiLvApplication.getApplication(), MyQRActivity.class);
                        startActivity(QRActivity);
                        break;
                    case R.id.totalTextView:
                        Intent myCountActvity = new Intent(WeiLvApplication.getApplication(), ExtractCashDetailActivity.class);
                        startActivity(myCountActvity);
                        break;
                    case R.id.linear_msg:
                        Intent newsActivity = new Intent(WeiLvApplication.getApplication(), SysNewsListAct.class);
                        startActivity(newsActivity);
                        break;
                    case R.id.available_linear://奖励提现
                        Intent extractCash = new Intent(WeiLvApplication.getApplication(), ExtractCashActivity.class);
                        // This is the only tile launched for a result, so that returning from a
                        // withdrawal triggers a balance reload in onActivityResult.
                        startActivityForResult(extractCash, REQUEST_CODE_EXTRACT_FINISH);
                        break;
                    // The same detail screen is opened from three places. The total text sends no
                    // extra, total profit sends journal = "journal", and frozen funds sends
                    // journal = "reward".
                    case R.id.total_profit_linear://总收益
                        Intent rebatesActivity = new Intent(WeiLvApplication.getApplication(), ExtractCashDetailActivity.class);
                        rebatesActivity.putExtra("journal", "journal");
                        startActivity(rebatesActivity);
                        break;
                    case R.id.freeze_linear://冻结资金
                        // The detail screen opens only when the cached freeze amount is above
                        // zero. For example, "0.00" parses to 0 and the tap does nothing. A
                        // missing entry also falls back to "0.00".
                        if (Double.parseDouble(UserInfoCache.getUserBaseInfo(getActivity(), "freeze", "0.00")) > 0) {
                            Intent freezeActivity = new Intent(WeiLvApplication.getApplication(), ExtractCashDetailActivity.class);
                            freezeActivity.putExtra("journal", "reward");
                            startActivity(freezeActivity);
                        }
                        break;
                    // Each order tile opens the same OrderListActivity with order_t = 0 and its
                    // own order_s value: 3 for this tile, 1 for pending payment, 2 for pending
                    // deal, 4 for refund, and 0 for the full order list.
                    case R.id.linear_order_payed:
                        Intent assActivity = new Intent(WeiLvApplication.getApplication(), OrderListActivity.class);
                        assActivity.putExtra("order_s", 3);
                        assActivity.putExtra("order_t", 0);
                        startActivity(assActivity);
                        break;
                    case R.id.linear_topay_num://待付款
                        Intent topayActivity = new Intent(WeiLvApplication.getApplication(), OrderListActivity.class);
                        topayActivity.putExtra("order_s", 1);
                        topayActivity.putExtra("order_t", 0);
                        startActivity(topayActivity);
                        break;

                    case R.id.linear_toconfirm_num://待成交
                        Intent toconfirmActivity = new Intent(WeiLvApplication.getApplication(), OrderListActivity.class);
                        toconfirmActivity.putExtra("order_s", 2);
                        toconfirmActivity.putExtra("order_t", 0);
                        startActivity(toconfirmActivity);
                        break;
                    case R.id.linear_back_order://售后/退款
                        Intent memActivity = new Intent(WeiLvApplication.getApplication(), OrderListActivity.class);
                        memActivity.putExtra("order_s", 4);
                        memActivity.putExtra("order_t", 0);
                        startActivity(memActivity);
                        break;

                    case R.id.linear_product_manager://产品库
                        Intent productLib = new Intent(WeiLvApplication.getApplication(), MyProductLibActivity.class);
                        startActivity(productLib);
                        break;
                    case R.id.linear_order_manager://我的订单
                        Intent order = new Intent(WeiLvApplication.getApplication(), OrderListActivity.class);
                        order.putExtra("order_s", 0);
                        order.putExtra("order_t", 0);
                        startActivity(order);
                        break;
                    case R.id.linear_focus://关注
                        Intent FocusAct = new Intent(WeiLvApplication.getApplication(), AttentionActivity.class);
                        startActivity(FocusAct);
                        break;
                    case R.id.linear_collect://收藏
                        Intent CollectAct = new Intent(WeiLvApplication.getApplication(), CollectActvity.class);
                        startActivity(CollectAct);
                        break;
                    case R.id.linear_rooted://足迹
                        Intent footerAct = new Intent(WeiLvApplication.getApplication(), FootPrintActivity.class);
                        startActivity(footerAct);
                        break;
                    case R.id.linear_store://店铺管理
                        // Counts store visits per housekeeper id in shared preferences and stops
                        // counting at 10. For example, a stored 9 becomes 10 on this tap and the
                        // new tag is hidden at once. A stored 10 is left unchanged and the screen
                        // still opens.
                        int num = SharedPreferencesUtils.getParam(UserUtils.getHousekeeperId(), 0);
                        if (num < 10) {
                            num++;
                            SharedPreferencesUtils.setParam(UserUtils.getHousekeeperId(), num);
                            if (num == 10) {//数量等于10，新上标签消失
                                pro_new_img.setVisibility(View.GONE);
                            }
                        }
                        Intent store = new Intent(WeiLvApplication.getApplication(), ProductManagerAct.class);
                        startActivity(store);

                        break;
                    case R.id.linear_travel_itinerary://行程单
                        Intent intent = new Intent(getActivity(), TravelItineraryListActivity.class);
                        startActivity(intent);
                        break;

                    case R.id.linear_cus_manager://客户管理
                        Intent customerActvity = new Intent(WeiLvApplication.getApplication(), CustomerListActivity2.class);
                        startActivity(customerActvity);
                        break;
                    case R.id.linear_mem_manager://会员管理
                        Intent memActvity = new Intent(WeiLvApplication.getApplication(), MemListActivity.class);
                        startActivity(memActvity);
                        break;
                    case R.id.linear_my_card://我的银行卡
                        Intent myBankCardActvity = new Intent(WeiLvApplication.getApplication(), MyBankCardActvity.class);
                        startActivity(myBankCardActvity);
                        break;
                    case R.id.linear_real_name://实名认证
                        // A cached value of "3" opens CertificationFaildActivity. Any other value,
                        // including a missing one, opens HousekeeperCertificationActivity.
                        String is_real_names = UserInfoCache.getUserBaseInfo(getActivity(), "is_real_name");
                        if("3".equals(is_real_names)) {
                            Intent realNameActvity = new Intent(WeiLvApplication.getApplication(), CertificationFaildActivity.class);
                            startActivity(realNameActvity);
                        }else {
                            Intent realNameActvity = new Intent(WeiLvApplication.getApplication(), HousekeeperCertificationActivity.class);
                            startActivity(realNameActvity);
                        }
                        break;
                    case R.id.linear_my_info://个人信息
                        Intent infoActvity = new Intent(WeiLvApplication.getApplication(), PersonalInfoAct.class);
                        startActivity(infoActvity);
                        break;
                    case R.id.linear_my_app://我的应用
                        Intent myTools = new Intent(WeiLvApplication.getApplication(), MyToolsActivity.class);
                        startActivity(myTools);
                        break;
                    case R.id.linear_setting://设置
                        Intent setActvity = new Intent(WeiLvApplication.getApplication(), SettingAct.class);
                        startActivity(setActvity);
                        break;
                    default:
                        break;
                }
        	}
        };
        // Only the screen's own views are bound here. The dialog's buttons are bound when
        // upddateHeadIcon first builds the dialog.
        headImg.setOnClickListener(onDoubleClickListener);
        QRImg.setOnClickListener(onDoubleClickListener);
        totalTextView.setOnClickListener(onDoubleClickListener);
        msgNumTxt.setOnClickListener(onDoubleClickListener);
        availableLinear.setOnClickListener(onDoubleClickListener);
        total_profit_linear.setOnClickListener(onDoubleClickListener);
        freeze_linear.setOnClickListener(onDoubleClickListener);
        linear_topay_num.setOnClickListener(onDoubleClickListener);
        linear_toconfirm_num.setOnClickListener(onDoubleClickListener);
        linear_order_payed.setOnClickListener(onDoubleClickListener);
        linear_back_order.setOnClickListener(onDoubleClickListener);
        linear_mem.setOnClickListener(onDoubleClickListener);
        linear_cus.setOnClickListener(onDoubleClickListener);
        linear_product_manager.setOnClickListener(onDoubleClickListener);
        linear_order_manager.setOnClickListener(onDoubleClickListener);
        linear_store.setOnClickListener(onDoubleClickListener);
        linear_my_card.setOnClickListener(onDoubleClickListener);
        linear_real_name.setOnClickListener(onDoubleClickListener);
        linear_my_info.setOnClickListener(onDoubleClickListener);
        linear_setting.setOnClickListener(onDoubleClickListener);
        linear_topay_num.setOnClickListener(onDoubleClickListener);
        linear_msg.setOnClickListener(onDoubleClickListener);
        linear_store.setOnClickListener(onDoubleClickListener);
        linear_focus.setOnClickListener(onDoubleClickListener);
        linear_collect.setOnClickListener(onDoubleClickListener);
        linear_rooted.setOnClickListener(onDoubleClickListener);
        linear_my_app.setOnClickListener(onDoubleClickListener);
        linear_travel_itinerary.setOnClickListener(onDoubleClickListener);
    }

    /**
     * Prepares the file that the whole avatar chain shares, then starts the gallery when type is 1
     * and the camera for any other value. The dialog passes 0 for camera.
     */
    private void takePhoto(int type) {
        menuDialog.dismiss();
        String state = Environment.getExternalStorageState();
        // Creates the image cache directory if needed, so that both the camera and the later
        // gallery copy have a folder to write into when external storage is chosen.
        File imageCacheFile = new File(SysConstant.imageCache);
        if (!imageCacheFile.exists()) {
            imageCacheFile.mkdirs();
        }
        // Uses the cache folder when external storage is mounted, and otherwise the app's private
        // files directory. The file name is fixed, so each new photo reuses the same path.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            photoPath = SysConstant.imageCache + "/user_keeper_photo.jpg";
        } else {
            photoPath = getActivity().getFilesDir() + "/user_keeper_photo.jpg";
        }
        File file = new File(photoPath);
        // Removes the previous photo so that the file check after the camera returns sees only a
        // newly written image.
        if (file.exists()) {
            file.delete();
        }

        if (type == 1) {
            SetHeadUtil.openGallery(this, REQUEST_CODE_GALLERY);
        } else {
            SetHeadUtil.takePicture(this, photoPath, REQUEST_CODE_TAKE_PICTURE);
        }
    }


    /**
     * Binds every view field from the inflated layout, and sets the new-product tag from the
     * stored visit counter.
     */
    private void findViews(View root) {
        swipeRefreshLayout = (CusSwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);
        headImg = (ImageView) root.findViewById(R.id.logo);
        nameTxt = (TextView) root.findViewById(R.id.nameTxt);
        QRImg = (ImageView) root.findViewById(R.id.QRImg);
        totalTextView = (TextView) root.findViewById(R.id.totalTextView);
        companyTextView = (TextView) root.findViewById(R.id.company_name_txt);
        msgNumTxt = (TextView) root.findViewById(R.id.text_msg_num);
        redTip = (TextView) root.findViewById(R.id.redTip);
        availableTxt = (TextView) root.findViewById(R.id.textview_available);
        availableLinear = (LinearLayout) root.findViewById(R.id.available_linear);
        total_profit_text = (TextView) root.findViewById(R.id.total_profit_text);
        total_profit_linear = (LinearLayout) root.findViewById(R.id.total_profit_linear);
        freeze_linear = (LinearLayout) root.findViewById(R.id.freeze_linear);
        freeze_text = (TextView) root.findViewById(R.id.freeze_text);
        txt_topay_num = (TextView) root.findViewById(R.id.txt_topay_num);
        txt_toconfirm_num = (TextView) root.findViewById(R.id.txt_toconfirm_num);
        txt_payed_num = (TextView) root.findViewById(R.id.txt_payed_num);
        txt_back_order_num = (TextView) root.findViewById(R.id.txt_back_order_num);
        linear_topay_num = (LinearLayout) root.findViewById(R.id.linear_topay_num);
        linear_toconfirm_num = (LinearLayout) root.findViewById(R.id.linear_toconfirm_num);
        linear_order_payed = (LinearLayout) root.findViewById(R.id.linear_order_payed);
        linear_back_order = (LinearLayout) root.findViewById(R.id.linear_back_order);
        linear_cus = (LinearLayout) root.findViewById(R.id.linear_cus_manager);
        linear_mem = (LinearLayout) root.findViewById(R.id.linear_mem_manager);
        linear_product_manager = (LinearLayout) root.findViewById(R.id.linear_product_manager);
        linear_order_manager = (LinearLayout) root.findViewById(R.id.linear_order_manager);
        linear_store = (RelativeLayout) root.findViewById(R.id.linear_store);
        linear_my_card = (LinearLayout) root.findViewById(R.id.linear_my_card);
        linear_real_name = (LinearLayout) root.findViewById(R.id.linear_real_name);
        linear_my_info = (LinearLayout) root.findViewById(R.id.linear_my_info);
        linear_setting = (LinearLayout) root.findViewById(R.id.linear_setting);
        linear_msg = (LinearLayout) root.findViewById(R.id.linear_msg);
        linear_focus = (LinearLayout) root.findViewById(R.id.linear_focus);//关注
        linear_collect = (LinearLayout) root.findViewById(R.id.linear_collect);
        linear_rooted = (LinearLayout) root.findViewById(R.id.linear_rooted);
        is_real_name = (ImageView) root.findViewById(R.id.is_real_name);

        pro_new_img = (ImageView) root.findViewById(R.id.pro_new_img);
        // Uses the same per-housekeeper counter as the store tile: the tag is shown while fewer
        // than 10 visits are stored, and hidden from 10 on.
        int num = SharedPreferencesUtils.getParam(UserUtils.getHousekeeperId(), 0);
        if (num < 10) {
            pro_new_img.setVisibility(View.VISIBLE);
        } else {//数量达到10，隐藏标签
            pro_new_img.setVisibility(View.GONE);
        }
        linear_my_app = (LinearLayout) root.findViewById(R.id.linear_my_app);
        linear_travel_itinerary = (LinearLayout) root.findViewById(R.id.linear_travel_itinerary);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Activity activity = getActivity();
        // Any result other than RESULT_OK, such as a cancelled pick, returns here and skips every
        // step.
        if (resultCode != activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_GALLERY: {
                try {
                    // Copies the picked content into photoPath, so the crop step always works on a
                    // local file. If opening or copying fails, the exception is logged and no crop
                    // starts.
                    InputStream inputStream = activity.getContentResolver().openInputStream(data.getData());
                    FileOutputStream fileOutputStream = new FileOutputStream(new File(photoPath));
                    SetHeadUtil.copyStream(inputStream, fileOutputStream);
                    fileOutputStream.close();
                    inputStream.close();
                    SetHeadUtil.startCropImage(this, getActivity(), photoPath, REQUEST_CODE_CROP_IMAGE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
            case REQUEST_CODE_TAKE_PICTURE: {
                // Recomputed with the same rule as takePhoto, so the check below looks at the file
                // the camera was told to write even if photoPath holds another value.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    photoPath = SysConstant.imageCache + "/user_keeper_photo.jpg";
                } else {
                    photoPath = getActivity().getFilesDir() + "/user_keeper_photo.jpg";
                }
                File file = new File(photoPath);
                // The file exists only if the camera wrote it, because takePhoto deleted any older
                // copy. Otherwise a failure toast is shown.
                if (file.exists()) {
                    SetHeadUtil.startCropImage(this, getActivity(), photoPath, REQUEST_CODE_CROP_IMAGE);
                } else {
                    GeneralUtil.toastShowCenter(getActivity(), "获取头像失败！");
                }
                break;
            }

            case REQUEST_CODE_CROP_IMAGE: {
                // The crop result must carry an image-path extra. If it is missing, this returns
                // before uploading and before calling super.
                String path = data.getStringExtra("image-path");
                if (path == null) {
                    return;
                }
                // 更新图片
                Uri uri = data.getData();
                ContentResolver cr = getActivity().getContentResolver();
                try {
                    // Frees the previous crop bitmap before decoding the new one.
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }
                    bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri));
                    // UploadUtil is obtained through getInstance, and this fragment is set as its
                    // listener right before the upload, so the upload result comes back through
                    // onUploadDone.
                    UploadUtil mUpload = UploadUtil.getInstance(); //上传工具类

                    mUpload.setOnUploadProcessListener(this);  //设置监听器监听上传状态
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("assistant_id", UserInfoCache.getUserBaseInfo(getActivity(), "id"));
                    String fileKey = "image_file";
                    // The file to upload is the path of the returned data URI, sent under the
                    // image_file field along with the user's id.
                    String picPath = uri.getPath();
                    mUpload.uploadFile(picPath, fileKey, "https://www.travel-keeper.example/api/avatars_upload/app_avatar", params);

                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;
            }
            case REQUEST_CODE_EXTRACT_FINISH:
                // A withdrawal finished with RESULT_OK, so the balances are re-fetched from the
                // server.
                loadUserBaseInfo();
                break;

        }
        // Reached only after a RESULT_OK result has passed through the switch. The early returns
        // above skip it.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        //上传结束：显示头像
        try {
            final JSONObject obj = new JSONObject(message);
            if ("1".equals(obj.optString("status"))) {
                // The Glide load is posted with runOnUiThread, so the image view is updated on the
                // main thread whichever thread delivers this callback.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If data or full_path is absent, getJSONObject throws and the
                            // exception is logged, or optString yields an empty string for Glide
                            // to load.
                            String imgurl = obj.getJSONObject("data").optString("full_path");
                            imgurl = GeneralUtil.getImgurl(imgurl);
                            imgurl = GeneralUtil.getImgurl(imgurl);
                            Glide.with(getActivity()).load(imgurl)
                                    .transform(new GlideCircleTransform(getActivity()))
                                    .into(headImg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                // Any reply whose status is not "1" leaves the current avatar in place and shows a
                // save-failed toast.
                GeneralUtil.toastShowCenter(getActivity(), "保存失败!");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUploadProcess(int uploadSize) {

    }

    @Override
    public void initUpload(int fileSize) {

    }

    @Override
    public void onResume() {
        super.onResume();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadUserBaseInfo();
            }
        }, 100);
    }
}
