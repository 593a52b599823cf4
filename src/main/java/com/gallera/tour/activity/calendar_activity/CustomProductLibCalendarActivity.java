/*
 * Shows a per-date price calendar for a product received as a TravelLibInfo extra, lets the user
 * edit individual days, and submits the edited prices. On start it loads the product's date list,
 * marks and prices each day, and hands the list to the calendar. Tapping a day opens
 * SecondProductLibActivity for a result. Each returned day goes into commitList, replacing any
 * earlier edit of the same day. The commit button sends commitList through getPriceJson, plus
 * parameters chosen by the product's form, to one of three endpoints. On success it sets static
 * refresh flags, returns to the screen named by the "activityName" extra, and finishes.
 */
package com.gallera.tour.activity.calendar_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gallera.base.ActivitysManager;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.ListCallback;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.newrevision.activity.TourHotListActivity;
import com.gallera.newrevision.activity.WeiYouHuiListActivity;
import com.gallera.newrevision.fragment.CollectFragment;
import com.gallera.newrevision.fragment.FootProductFragment;
import com.gallera.newrevision.fragment.NewProductHomeFragment;
import com.gallera.newrevision.fragment.TourHotListFragment;
import com.gallera.personalcenter.searchresult.MyProductLibFragment;
import com.gallera.tour.activity.TourListActivity;
import com.gallera.v21Version.activity.TourAndCruiseListActivity;
import com.gallera.v21Version.activity.V21SearchAllActivity;
import com.gallera.v21Version.activity.V21SearchProductActivity;
import com.gallera.v21Version.activity.V22SupplierShopListActivity;
import com.gallera.v21Version.fragment.SellFragment;
import com.gallera.v21Version.fragment.V21SearchAllFragment;
import com.gallera.v21Version.fragment.V21SearchProFragment;
import com.gallera.weilv.R;
import com.gallera.weilv.activity.HomeActivity;
import com.gallera.weilv.fragment.HomeTourFragment;
import com.gallera.weilv.utils.FontSetting;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.CalendarView.CalendarView;
import com.gallera.weilv.widget.CalendarView.DayView;
import com.gallera.weilv.widget.CalendarView.ICalendarDayInfo;
import com.gallera.weilv.widget.CusFntTextView;
import com.gallera.weilv.widget.LoadDataErrorView;
import com.gallera.weilv.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 为自定义产品库日历价格
 */
public class CustomProductLibCalendarActivity extends Activity {
    /**
     * Key of the TravelLibInfo parcelable extra that initData reads; without it nothing is loaded
     * and the commit button gets no listener.
     */
    public static final String PRODUCTLIBINFO = "product_lib_info";

    private CalendarView cv;

    private Button btCancel, btCommit;

    /**
     * Date-list endpoint used by getInternetData; initData declares a local url of the same name
     * for the commit endpoint.
     */
    private static final String url = "https://www.travel.example/api/concept_travel/app_ptcpk_detail";

    private LoadDataErrorView lev;

    /**
     * Set to true once the date list has loaded.
     */
    private volatile boolean connctSuccessful = false;

    private ImageView backImg;

    private CusFntTextView tvTitle;

    private LinearLayout ll_bottmLayout;

    /**
     * Value of the "activityName" extra; the commit success handler compares it against fixed
     * strings to choose the return screen, and null or an unknown value matches no branch, so the
     * page just finishes.
     */
    private String activityName;

    /**
     * List from the last successful load, after its prices were rewritten in getInternetData; the
     * calendar draws these same objects.
     */
    private List<ProductLibInfo> datas;

    /**
     * Single loading dialog shared by the date-list request and the commit request; each callback
     * dismisses it on both success and error.
     */
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_product_lib_calendar);
        FontSetting.setCustomFont(this);
        //获取是从哪个界面跳转过来
        activityName = this.getIntent().getStringExtra("activityName");
        initView();

    }

    /**
     * Days edited in SecondProductLibActivity, with at most one entry per getMillisSecond value;
     * onActivityResult fills it and getPriceJson serializes it, so committing before any edit
     * sends "{}".
     */
    private List<ProductLibInfo> commitList = new ArrayList<>();

    /**
     * Builds the price_json request parameter: one entry per edited date, keyed by getDate_time(),
     * holding adult and child prices as floats. With no edited dates it returns "{}". Any parse or
     * JSON error returns null, so a bad price in one entry rejects the whole map.
     */
    private String getPriceJson() {
        String json = "{}";
        try {
            if (commitList.size() == 0) {
                return json;
            }
            JSONObject json1 = new JSONObject();
            for (ProductLibInfo info : commitList) {
                JSONObject json2 = new JSONObject();
                // A null or non-numeric adult price throws here and lands in the catch, e.g. adult
                // "abc" makes the whole method return null and the commit is refused.
                json2.put("adult", Float.parseFloat(info.getAdult()));
                if (GeneralUtil.strNotNull(info.getChild())) {
                    json2.put("child", Float.parseFloat(info.getChild()));
                } else {
                    // A missing child price is sent as 0, e.g. adult "1299" with an empty child
                    // gives {"adult":1299.0,"child":0} under that day's key.
                    json2.put("child", 0);
                }
                json1.put(info.getDate_time(), json2);
            }
            json = json1.toString();
        } catch (Exception e) {
            return null;
        }
        return json;
    }

    /**
     * Finds the views, wires back and cancel to the same finish-only listener, and creates the
     * dialog before initData, because getInternetData shows it immediately.
     */
    private void initView() {
        backImg = (ImageView) findViewById(R.id.back_img);
        tvTitle = (CusFntTextView) findViewById(R.id.tv_title);
        cv = (CalendarView) findViewById(R.id.cv);
        btCancel = (Button) findViewById(R.id.bt_cancel);
        btCommit = (Button) findViewById(R.id.bt_commit);
        lev = (LoadDataErrorView) findViewById(R.id.lev);
        ll_bottmLayout = (LinearLayout) findViewById(R.id.ll_bottmLayout);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        backImg.setOnClickListener(listener);
        btCancel.setOnClickListener(listener);
        tvTitle.setText("团期");
        dialog = LoadingDialog.createDialog(this);
        initData();
    }

    /**
     * Starts the date-list load and then wires the commit button; the endpoint and response status
     * key depend on info.getForm(). Forms 1 and 2 relabel the button and read status from "flag",
     * and any other form leaves url empty.
     */
    private void initData() {
        final TravelLibInfo info = getIntent().getParcelableExtra(PRODUCTLIBINFO);
        if (info != null) {
            getInternetData(info);
             int form = info.getForm();
            JsonStyle style = new JsonStyle();
            String url = "";
            switch (form) {
                case 0:
                    url = "https://www.travel.example/api/concept_travel/assistant_shevles";
                    break;
                case 1:
                    btCommit.setText("提交");
                    style.statusKey = "flag";
                    url = "https://manager.travel.example/travel/api/set_assistant_price/assistant_status";
                    break;
                case 2:
                    btCommit.setText("提交");
                    style.statusKey = "flag";
                    url = "https://manager.travel.example/travel/api/modify_ass_price";
                    break;
                default:
                    break;
            }
            // Final copy so the anonymous click listener can capture the URL chosen in the switch.
            final String url1 = url;
            btCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String priceJson = getPriceJson();
                    // A null result means some edited price failed to parse, so the request is
                    // never sent and the user is asked to re-enter it.
                    if (priceJson == null) {
                        GeneralUtil.toastShowCenter(CustomProductLibCalendarActivity.this, "价格格式错误,请重新输入!");
                        return;
                    }
                    // The dialog stays up until onSucceed or onError dismisses it.
                    dialog.show();
                    NetHelper.bindLifecycel(CustomProductLibCalendarActivity.this).post(url1).addParameters(new Action1<ArrayMap<String, String>>() {
                        @Override
                        public void call(ArrayMap<String, String> parameters) {
                            parameters.put("product_id", info.getProductId());//产品ID
                            parameters.put("assistant_id", UserUtils.getHousekeeperId());//管家ID
                            parameters.put("price_json", priceJson);//JSON格式的价格

                            // Every form sends product_id, assistant_id and price_json; form 0
                            // adds store, city, default peer prices and product status, form 1
                            // adds default peer prices and a fixed status value, and form 2 adds
                            // only the default peer prices.
                            if (form == 0) {
                                parameters.put("branch_id", UserUtils.getSellerId());//门店ID
                                parameters.put("city_id", UserUtils.getRegion());//城市
                                parameters.put("peers_price", info.getAdultPrice());//同行大人价
                                parameters.put("child_peers_price", info.getChildPrice());//同行大童价
                                parameters.put("x_status", info.getProductStatus());//产品状态
                            } else if (form == 1) {
                                parameters.put("peers_price", info.getAdultPrice());//大人价格
                                parameters.put("child_peers_price", info.getChildPrice());//大童价格
                                parameters.put("status", "5");
                            } else if (form == 2) {
                                parameters.put("peers_price", info.getAdultPrice());//大人价格
                                parameters.put("child_peers_price", info.getChildPrice());//大童价格
                            }
                        }
                    }).setJsonStyle(style).resultString(new StringCallback() {
                        @Override
                        public void onSucceed(String result) {
                            dialog.dismiss();
                            // These two flags are set on every success, whatever screen the user
                            // came from.
                            HomeTourFragment.is_refresh_tour = true;
                            GeneralUtil.toastShowCenter(CustomProductLibCalendarActivity.this, "提交成功");
                            TravelProductLibActivity.is_finish = true;
                            // Each origin string sets that screen's static refresh flag and, for
                            // most origins, restarts it with CLEAR_TOP plus SINGLE_TOP, which
                            // reuses an existing instance in the back stack and drops the
                            // activities above it instead of creating a new one; several also pass
                            // isRefresh=true.
                            if ("TourHotListCard".equals(activityName)) {
                                TourHotListFragment.is_refresh_tour = true;
                                Intent intent = new Intent(CustomProductLibCalendarActivity.this, TourHotListActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("isRefresh", true);
                                CustomProductLibCalendarActivity.this.startActivity(intent);
                            } else if ("V21SearchListCard".equals(activityName)) {
                                V21SearchProFragment.is_refresh_tour = true;
                                Intent intent = new Intent(CustomProductLibCalendarActivity.this, V21SearchProductActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                CustomProductLibCalendarActivity.this.startActivity(intent);
                            } else if ("V21SearchAllCard".equals(activityName)) {
                                V21SearchAllFragment.is_refresh_tour = true;
                                Intent intent = new Intent(CustomProductLibCalendarActivity.this, V21SearchAllActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("isRefresh", true);
                                CustomProductLibCalendarActivity.this.startActivity(intent);
                            } else if ("WeiYouHuiListCard".equals(activityName)) {
                                WeiYouHuiListActivity.is_refresh_ptoduct = true;
                                Intent intent = new Intent(CustomProductLibCalendarActivity.this, WeiYouHuiListActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("isRefresh", true);
                                CustomProductLibCalendarActivity.this.startActivity(intent);
                            } else if ("SupplierShop".equals(activityName)) {
                                V22SupplierShopListActivity.is_refresh_ptoduct = true;
                                Intent intent = new Intent(CustomProductLibCalendarActivity.this, V22SupplierShopListActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("isRefresh", true);
                                CustomProductLibCalendarActivity.this.startActivity(intent);
                            } else if ("TourListActivity".equals(activityName) || "TourListCard".equals(activityName)) {
                                Intent intent = new Intent(CustomProductLibCalendarActivity.this, TourListActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("isRefresh", true);
                                CustomProductLibCalendarActivity.this.startActivity(intent);
                            } else if ("MyProductLibActivity".equals(activityName) || "MyProductCard".equals(activityName)) {
                                // The two product-library origins start no new screen; they rely
                                // on ActivitysManager and a refresh flag.
                                ActivitysManager.getInstance().finishActivitys();
                                MyProductLibFragment.is_refresh = true;
                            } else if ("newMyProductCard".equals(activityName)) {
                                ActivitysManager.getInstance().finishActivitys();
                                SellFragment.is_refresh_ptoduct = true;
                            } else if ("HomeTourCard".equals(activityName)) {
                                HomeTourFragment.is_refresh_tour = true;
                                Intent intent = new Intent(CustomProductLibCalendarActivity.this, HomeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                CustomProductLibCalendarActivity.this.startActivity(intent);
                            } else if ("CollectCard".equals(activityName)) {
                                //收藏夹 - 自定义
                                CollectFragment.is_refresh = true;
                            } else if ("NewProductHomeFragment".equals(activityName)) {
                                NewProductHomeFragment.is_refresh_ptoduct = true;
                                Intent intent = new Intent(CustomProductLibCalendarActivity.this, HomeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                CustomProductLibCalendarActivity.this.startActivity(intent);
                            } else if ("FooterCard".equals(activityName)) {
                                //足迹 - 自定义
                                FootProductFragment.is_refresh_tour = true;
                            } else if ("TourAndCruise".equals(activityName)) {
                                //跟团和邮轮列表 - 自定义
                                TourAndCruiseListActivity.is_refresh_tourandcruise = true;
                                Intent intent = new Intent(CustomProductLibCalendarActivity.this, TourAndCruiseListActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("isRefresh", true);
                                CustomProductLibCalendarActivity.this.startActivity(intent);
                            }
                            // Runs after every branch, including when no origin matched.
                            finish();
                        }

                        @Override
                        public void onError(int errorType, String error) {
                            // On failure the page stays open and commitList is kept, so the user
                            // can press commit again.
                            dialog.dismiss();
                            GeneralUtil.toastShowCenter(CustomProductLibCalendarActivity.this, "提交失败,请重试!");
                        }
                    });
                }
            });
        }
    }

    /**
     * Loads the product's per-date list (is_ban always TRUE, czh_flag only for forms other than
     * 0), then normalizes prices before display. The error path swaps the calendar for a retry
     * view that repeats this same call.
     */
    private void getInternetData(final TravelLibInfo libInfo) {
        dialog.show();
        NetHelper.bindLifecycel(this).post(url).addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
                parameters.put("product_id", libInfo.getProductId());//string 产品ID
                parameters.put("branch_id", UserUtils.getSellerId());//是 门店ID
                parameters.put("assistant_id", UserUtils.getHousekeeperId());//是 管家ID
                parameters.put("is_ban", "TRUE");
                if (libInfo.getForm() != 0) {
                    parameters.put("czh_flag", "TRUE");
                }
            }
        }).setJsonStyle(new JsonStyle()).resultList(ProductLibInfo.class, new ListCallback<ProductLibInfo>() {
            @Override
            public void resultBeanList(final List<ProductLibInfo> datas) {
                // Success swaps the error view for the calendar and the bottom buttons.
                connctSuccessful = true;
                dialog.dismiss();
                cv.setVisibility(View.VISIBLE);
                lev.setVisibility(View.GONE);
                ll_bottmLayout.setVisibility(View.VISIBLE);
                for (ProductLibInfo data : datas) {
                    // Days flagged is_custom == 1 start checked; all other days show the product's
                    // default adult and child prices from libInfo.
                    if (data.getIs_custom() == 1) {
                        data.setChecked(true);
                        // For form 0 a custom day's returned adult/child values are kept as
                        // adultPrice/childPrice and replaced by the sell prices, so the calendar
                        // shows sell prices while the peer prices stay available for the tap
                        // handler.
                        if (libInfo.getForm() == 0) {
                            data.setAdultPrice(data.getAdult());
                            data.setChildPrice(data.getChild());
                            data.setAdult(data.getSell_price());
                            data.setChild(data.getChild_sell_price());
                        }
                    } else {
                        data.setAdult(libInfo.getAdultPrice());
                        data.setChild(libInfo.getChildPrice());
                    }
                }

                CustomProductLibCalendarActivity.this.datas = datas;

                // The tap handler is registered with each load, so a retry after an error installs
                // it afresh.
                cv.setData(CustomProductLibCalendarActivity.this.datas, new DayView.CallBack() {
                    @Override
                    public void call(ICalendarDayInfo info) {
                        Intent intent = new Intent(CustomProductLibCalendarActivity.this, SecondProductLibActivity.class);
                        ProductLibInfo i = (ProductLibInfo) info;
                        // For form 0 custom days, the tapped day's peer and sell prices become
                        // libInfo's low and high bounds before libInfo is passed on; libInfo is
                        // the same object on every tap, so these bounds remain set for later taps.
                        if (libInfo.getForm() == 0) {
                            if (i.getIs_custom() == 1) {
                                libInfo.setLowAdultPrice(i.getAdultPrice());
                                libInfo.setHighAdultPrice(i.getSell_price());
                                libInfo.setLowChildPrice(i.getChildPrice());
                                libInfo.setHighChildPrice(i.getChild_sell_price());
                            }
                        }

                        intent.putExtra("info", info);
                        intent.putExtra("libInfo", libInfo);
                        // onActivityResult checks neither this request code nor the result code,
                        // only whether data is non-null.
                        startActivityForResult(intent, 1);
                    }
                });
            }

            @Override
            public void onError(int errorType, String error) {
                dialog.dismiss();
                cv.setVisibility(View.GONE);
                lev.setVisibility(View.VISIBLE);
                ll_bottmLayout.setVisibility(View.GONE);
                lev.setErrorStatus(errorType, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retries with the same libInfo, which the tap handler may already have
                        // changed.
                        getInternetData(libInfo);
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null intent, as when the day screen is left without a result, changes nothing.
        if (data != null) {
            ProductLibInfo d = data.getParcelableExtra("info");
            // Removes the earlier edit of the same day so the newest one wins, e.g. editing one
            // day twice leaves a single entry with the second prices; breaking right after remove
            // keeps the for-each from touching the changed list again.
            for (ProductLibInfo i : commitList) {
                if (i.getMillisSecond() == d.getMillisSecond()) {
                    commitList.remove(i);
                    break;
                }
            }
            d.setChecked(true);
            commitList.add(d);
            // Redraws that day in the calendar with the returned values and its checked state.
            cv.updateView(d);
        }
    }
}
