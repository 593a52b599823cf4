/*
 * Shows a product's departure-date calendar loaded from the server, lets the user edit each day's
 * prices on a second screen, and posts the edited days back. onCreate reads the caller tag and
 * builds the views. initData takes the LibPriceInfo extra and, when it is present, loads the
 * calendar and arms the commit button. Each edited day comes back through onActivityResult and
 * replaces any earlier edit of the same day in commitList, which commit serialises through
 * getPriceJson. After a successful post the code sets static refresh flags chosen by the caller
 * tag, may bring the calling screen to the front, and finishes.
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

import com.alibaba.fastjson.JSONArray;
import com.gallera.base.ActivitysManager;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.JsonCallBack;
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
import com.gallera.weilv.utils.ParseString;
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
 * 小跟班维护的日历
 */
public class NewProductLibCalendarActivity extends Activity {

    /**
     * View references filled in initView; initView must run before initData because the loading
     * and result callbacks touch cv, lev, llBottmLayout and dialog.
     */
    private ImageView backImg;
    private CusFntTextView tvTitle;
    private CalendarView cv;
    /**
     * Error view shown in place of the calendar when loading fails; it carries a retry click that
     * reloads.
     */
    private LoadDataErrorView lev;
    /**
     * A single loading dialog serves both the calendar load and the commit, with its message
     * swapped before each show.
     */
    private LoadingDialog dialog;
    private Button btCancel;
    private Button btCommit;
    /**
     * Launch data from the intent; when it is null nothing loads and the commit button gets no
     * listener.
     */
    private LibPriceInfo info;
    /**
     * Bottom bar holding the cancel and commit buttons, made visible only after a successful load.
     */
    private LinearLayout llBottmLayout;

    /**
     * Days the user has edited, in edit order, with at most one entry per getMillisSecond value;
     * this list alone feeds the price_json request parameter.
     */
    private List<MyCalendarDayInfo> commitList = new ArrayList<>();

    /**
     * Endpoint for the calendar data requested in getInternetData.
     */
    private static final String url = "https://www.tourdesk.example/api/concept_travel/app_timetable_detial";
    /**
     * Caller tag from the intent. A null or unknown value matches no branch in commit's success
     * handler, so the activity simply finishes.
     */
    private String activityName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_product_lib_calendar);
        FontSetting.setCustomFont(this);
        activityName = getIntent().getStringExtra("activityName");
        initView();
    }

    private void initView() {
        backImg = (ImageView) findViewById(R.id.back_img);
        tvTitle = (CusFntTextView) findViewById(R.id.tv_title);
        cv = (CalendarView) findViewById(R.id.cv);
        lev = (LoadDataErrorView) findViewById(R.id.lev);
        btCancel = (Button) findViewById(R.id.bt_cancel);
        btCommit = (Button) findViewById(R.id.bt_commit);
        llBottmLayout = (LinearLayout) findViewById(R.id.ll_bottmLayout);

        // One listener is shared by the back image and the cancel button. Both close the screen
        // without posting, so any edits in commitList are dropped.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };

        backImg.setOnClickListener(listener);
        btCancel.setOnClickListener(listener);

        tvTitle.setText("团期");

        // The dialog is created before initData because initData calls getInternetData, which
        // shows it immediately.
        dialog = LoadingDialog.createDialog(this);

        initData();
    }

    /**
     * 获取提交的价格体系信息
     */
    private String getPriceJson() {
        // This default is also what comes back when an exception is thrown while building, because
        // priceJson is only overwritten after the whole loop succeeds.
        String priceJson = "{}";

        try {
            if(commitList.size()==0) {
                priceJson = "{}";
            }else {
                // The outer keys are each day's date_time. The inner keys are "flag-name" mapped
                // to sale_price; for example, an entry with flag "1", name "adult" and price "99"
                // on day D gives {"D":{"1-adult":"99"}}. A repeated key overwrites the earlier
                // value.
                JSONObject json = new JSONObject();
                for (MyCalendarDayInfo info : commitList) {
                    JSONObject jsonObject = new JSONObject();

                    List<NewCelendarInfo.PriceSystemEntity> list = info.getRawData().getPrice_system();
                    for (int i = 0; i < list.size(); i++) {
                        NewCelendarInfo.PriceSystemEntity priceSystemEntity = list.get(i);
                        String name = priceSystemEntity.getName();
                        jsonObject.put(priceSystemEntity.getFlag() + "-" + name, priceSystemEntity.getSale_price());
                    }
                    json.put(info.getRawData().getDate_time(), jsonObject);
                }

                priceJson = json.toString();
            }

        }catch (Exception e) {}

        return priceJson;
    }

    /**
     * 获取提交的priceSystem参数
     */
    private String getPriceSystem() {
        // The price system string is passed through unchanged from the launch info, with "{}" used
        // when there is none.
        return info==null?"{}":info.getPriceSystem();
    }

    // 初始化参数
    private void initData() {

        // The extra may be absent, leaving info null; every later use is guarded by that null
        // check.
        info = getIntent().getParcelableExtra("newLibPriceInfo");

        // A missing info counts as from 0. For 0 the button keeps its layout text: 1 labels it
        // "上架" and 2 labels it "提交".
        int from = info == null ? 0 : info.getFrom();

        if (from == 1) {
            btCommit.setText("上架");
        }else if (from == 2) {
            btCommit.setText("提交");
        }

        if (info != null) {
            getInternetData(info);


            // commit dereferences info without a check; that holds only because this listener is
            // set inside the non-null branch.
            btCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commit();
                }
            });
        }
    }

    /**
     * 提交数据
     */
    private void commit() {

        dialog.setMessage("正在提交，请稍候...");
        dialog.show();

        String postUrl;
        // from 0 selects the first endpoint and also adds branch_id and city_id below; any other
        // from value uses the second endpoint without them.
        if (info.getFrom() == 0) {
            postUrl = "https://www.tourdesk.example/api/concept_travel/assistant_shevles";
        }else {
            postUrl = "https://www.tourdesk.example/api/concept_travel/assistantUpshelves";
        }

        NetHelper
                .bindLifecycel(this)
                .post(postUrl)
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        parameters.put("product_id", info.getProductId());
                        parameters.put("assistant_id", UserUtils.getHousekeeperId());
                        // getPriceSystem and getPriceJson run when the request is built, so edits
                        // returned before the tap are included.
                        parameters.put("priceSystem", getPriceSystem());
                        parameters.put("price_json", getPriceJson());
                        // Both peers price fields are always sent as empty strings.
                        parameters.put("peers_price", "");
                        parameters.put("child_peers_price", "");

                        if (info.getFrom() == 0) {
                            parameters.put("branch_id", UserUtils.getSellerId());
                            parameters.put("city_id", UserUtils.getRegion());
                        }
                    }
                })
                .setJsonStyle(new JsonStyle())
                .resultString(new StringCallback() {
                    @Override
                    public void onSucceed(String result) {

                        dialog.dismiss();
                        // These two static flags are set on every success, before the
                        // caller-specific branch runs.
                        HomeTourFragment.is_refresh_tour = true;
                        GeneralUtil.toastShowCenter(NewProductLibCalendarActivity.this, "提交成功");
                        TravelProductLibActivity.is_finish = true;

                        // Most branches set a static refresh flag on the caller's screen, then
                        // relaunch that activity with CLEAR_TOP and SINGLE_TOP. This brings an
                        // existing instance to the front and closes the activities above it, and
                        // some branches also pass an isRefresh extra.
                        if ("TourHotListCard".equals(activityName)) {
                            TourHotListFragment.is_refresh_tour = true;
                            Intent intent = new Intent(NewProductLibCalendarActivity.this, TourHotListActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("isRefresh", true);
                            startActivity(intent);
                        }else if ("V21SearchListCard".equals(activityName)) {
                            V21SearchProFragment.is_refresh_tour = true;
                            Intent intent = new Intent(NewProductLibCalendarActivity.this, V21SearchProductActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }else if ("V21SearchAllCard".equals(activityName)) {
                            V21SearchAllFragment.is_refresh_tour = true;
                            Intent intent = new Intent(NewProductLibCalendarActivity.this, V21SearchAllActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("isRefresh", true);
                            startActivity(intent);
                        }else if ("WeiYouHuiListCard".equals(activityName)) {
                            WeiYouHuiListActivity.is_refresh_ptoduct = true;
                            Intent intent = new Intent(NewProductLibCalendarActivity.this, WeiYouHuiListActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("isRefresh", true);
                            startActivity(intent);
                        }else if ("SupplierShop".equals(activityName)) {
                            V22SupplierShopListActivity.is_refresh_ptoduct = true;
                            Intent intent = new Intent(NewProductLibCalendarActivity.this, V22SupplierShopListActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("isRefresh", true);
                            startActivity(intent);
                        }else if ("TourListActivity".equals(activityName) || "TourListCard".equals(activityName)) {
                            Intent intent = new Intent(NewProductLibCalendarActivity.this, TourListActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("isRefresh", true);
                            startActivity(intent);
                        }else if ("MyProductLibActivity".equals(activityName) || "MyProductCard".equals(activityName)) {
                            // Instead of relaunching a screen, this calls
                            // ActivitysManager.finishActivitys and then sets the list's refresh
                            // flag.
                            ActivitysManager.getInstance().finishActivitys();
                            MyProductLibFragment.is_refresh = true;
                        }else if ("newMyProductCard".equals(activityName)) {
                            ActivitysManager.getInstance().finishActivitys();
                            SellFragment.is_refresh_ptoduct = true;
                        }else if ("HomeTourCard".equals(activityName)) {
                            HomeTourFragment.is_refresh_tour = true;
                            Intent intent = new Intent(NewProductLibCalendarActivity.this, HomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }else if ("CollectCard".equals(activityName)) {
                            // The collect and footer tags only set a flag. The finish below then
                            // returns to whatever activity lies beneath this one.
                            CollectFragment.is_refresh = true;
                        }else if ("NewProductHomeFragment".equals(activityName)) {
                            NewProductHomeFragment.is_refresh_ptoduct = true;
                            Intent intent = new Intent(NewProductLibCalendarActivity.this, HomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        }else if ("FooterCard".equals(activityName)) {
                            FootProductFragment.is_refresh_tour = true;
                        }else if ("TourAndCruise".equals(activityName)) {
                            TourAndCruiseListActivity.is_refresh_tourandcruise = true;
                            Intent intent = new Intent(NewProductLibCalendarActivity.this, TourAndCruiseListActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("isRefresh", true);
                            startActivity(intent);
                        }
                        // finish runs after every branch, including unmatched tags, so this screen
                        // never stays open after a successful commit.
                        finish();
                    }

                    @Override
                    public void onError(int errorType, String error) {
                        // On failure commitList is kept and the screen stays open, so tapping
                        // commit again resends the same edits.
                        dialog.dismiss();
                        GeneralUtil.toastShowCenter(NewProductLibCalendarActivity.this, "提交失败,请重试!");
                    }
                });
    }

    /**
     * 获取数据 and 更新ui
     */
    private void getInternetData(final LibPriceInfo info) {

        dialog.setMessage("正在加载,请稍后...");
        dialog.show();

        NetHelper
                .bindLifecycel(this)
                .post(url)
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        // is_ban is always "TRUE", and czh_flag is added only when from is not 0.
                        parameters.put("product_id", info.getProductId());
                        parameters.put("branch_id", UserUtils.getSellerId());
                        parameters.put("assistant_id", UserUtils.getHousekeeperId());
                        parameters.put("is_ban", "TRUE");

                        if (info.getFrom() != 0) {
                            parameters.put("czh_flag", "TRUE");
                        }
                    }
                })
                .printData()
                .resultJson(new JsonCallBack() {
                    @Override
                    public void onSucceed(com.alibaba.fastjson.JSONObject result) {
                        // Any status other than 1 is handled like a network error, but with
                        // errorType -1 and the same retry action.
                        if (1 == result.getInteger("status")) {
                            dialog.dismiss();
                            cv.setVisibility(View.VISIBLE);
                            lev.setVisibility(View.GONE);
                            llBottmLayout.setVisibility(View.VISIBLE);
                            JSONArray loop_dates = result.getJSONArray("data");

                            List<ICalendarDayInfo> datas = new ArrayList<>();

                            for (int i=0; i<loop_dates.size(); i++) {
                                // Each array element is turned back into a JSON string and parsed
                                // into a MyCalendarDayInfo, which also receives from.
                                MyCalendarDayInfo dayInfo = new MyCalendarDayInfo(loop_dates.getJSONObject(i).toString());
                                dayInfo.setFrom(info.getFrom());

                                //is_custom为2时, 售价取传入的价格
                                NewCelendarInfo celendarInfo = dayInfo.getRawData();
                                // For is_custom 2, each entry's sale_price is replaced by
                                // info.getPrice with the same "flag-name" key that getPriceJson
                                // writes. For example, flag "1" with name "adult" looks up
                                // "1-adult".
                                if (ParseString.parseInt(celendarInfo.getIs_custom()) == 2) {
                                    List<NewCelendarInfo.PriceSystemEntity> list = celendarInfo.getPrice_system();
                                    for (int j = 0; j < list.size(); j++) {
                                        NewCelendarInfo.PriceSystemEntity priceSystemEntity = list.get(j);
                                        priceSystemEntity.setSale_price(info.getPrice(priceSystemEntity.getFlag() + "-" + priceSystemEntity.getName()));
                                    }
                                }
                                datas.add(dayInfo);
                            }

                            // Tapping a day opens the second screen for it with request code 1,
                            // and the edited day comes back in onActivityResult.
                            cv.setData(datas, new DayView.CallBack() {
                                @Override
                                public void call(ICalendarDayInfo info) {
                                    Intent intent = new Intent(NewProductLibCalendarActivity.this, NewSecondProductLibActivity.class);
                                    intent.putExtra("info", info);
                                    startActivityForResult(intent, 1);
                                }
                            });

                        }else {
                            dialog.dismiss();
                            cv.setVisibility(View.GONE);
                            lev.setVisibility(View.VISIBLE);
                            llBottmLayout.setVisibility(View.GONE);
                            lev.setErrorStatus(-1, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retry reloads with the same info and rebuilds the calendar
                                    // from scratch; commitList is left untouched.
                                    getInternetData(info);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(int errorType, String error) {
                        dialog.dismiss();
                        cv.setVisibility(View.GONE);
                        lev.setVisibility(View.VISIBLE);
                        llBottmLayout.setVisibility(View.GONE);
                        // Network failures pass their own errorType to the error view, unlike the
                        // status failure above, which passes -1.
                        lev.setErrorStatus(errorType, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getInternetData(info);
                            }
                        });
                    }

                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any returned Intent is treated as an edited day, whatever the requestCode or resultCode.
        if (data != null) {

            MyCalendarDayInfo d = data.getParcelableExtra("info");

            //判断下集合中是否存在这个实体,如果存在先移除, 然后再添加
            for (MyCalendarDayInfo i : commitList) {
                // Days are matched by getMillisSecond. The break follows the remove so the
                // for-each loop does not continue over a modified list. Editing the same day twice
                // leaves one entry, the latest, at the end of the list.
                if (i.getMillisSecond() == d.getMillisSecond()) {
                    commitList.remove(i);
                    break;
                }
            }

            commitList.add(d);
            // Redraws the single edited day in the calendar so the user sees the new prices.
            cv.updateView(d);
        }
    }
}
