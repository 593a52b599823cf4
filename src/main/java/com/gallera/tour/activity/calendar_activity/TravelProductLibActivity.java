/*
 * Loads a product's recurring-schedule prices into an editable list and submits them, either for
 * review, to put the product on shelf, or as a price change, as chosen by the "from" extra.
 * onCreate binds the views, reads the intent extras and takes product_id from the productInfo JSON
 * extra. getNetData then fills LibListView and the date range from the server. The commit button
 * checks the list, collects each row's sale price into a LibPriceInfo, and either submits it
 * directly or shows a two-button dialog that opens NewProductLibCalendarActivity or calls
 * commitData. On success, commitData raises a static refresh flag on the screen named by
 * activityName, brings that screen to the top, and finishes; the static is_finish flag lets other
 * screens close this one on its next resume.
 */
package com.gallera.tour.activity.calendar_activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallera.base.ActivitysManager;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.BeanCallback;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.newrevision.activity.CollectActvity;
import com.gallera.newrevision.activity.FootPrintActivity;
import com.gallera.newrevision.activity.TourHotListActivity;
import com.gallera.newrevision.activity.WeiYouHuiListActivity;
import com.gallera.newrevision.fragment.CollectFragment;
import com.gallera.newrevision.fragment.FootProductFragment;
import com.gallera.newrevision.fragment.NewProductHomeFragment;
import com.gallera.newrevision.fragment.TourHotListFragment;
import com.gallera.personalcenter.activity.ProductManagerAct;
import com.gallera.personalcenter.searchresult.MyProductLibFragment;
import com.gallera.tour.activity.TourListActivity;
import com.gallera.v21Version.activity.TourAndCruiseListActivity;
import com.gallera.v21Version.activity.V21SearchAllActivity;
import com.gallera.v21Version.activity.V21SearchProductActivity;
import com.gallera.v21Version.activity.V22SupplierShopListActivity;
import com.gallera.v21Version.fragment.V21SearchAllFragment;
import com.gallera.v21Version.fragment.V21SearchProFragment;
import com.gallera.weilv.R;
import com.gallera.weilv.activity.HomeActivity;
import com.gallera.weilv.fragment.HomeTourFragment;
import com.gallera.weilv.utils.FontSetting;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.CusFntTextView;
import com.gallera.weilv.widget.LoadingDialog;
import com.gallera.weilv.widget.UpAndDownButtonDialog;

import java.util.List;

public class TravelProductLibActivity extends Activity {
    /**
     * Intent key for the LibPriceInfo handed to NewProductLibCalendarActivity; the receiving
     * screen must read it with this same key.
     */
    public static final String NEWLIBPRICEINFO = "newLibPriceInfo";
    private ImageView backImg;
    private CusFntTextView tvTitle;
    private Button btCancel;
    private Button btCommit;
    private LoadingDialog loadingDialog;
    /**
     * Editable price rows; its holders are read both by the empty check in commit and by
     * getLibPriceInfo, so they are the only source of submitted prices.
     */
    private LibListView lvList;
    private TextView tvDate;
    /**
     * Any value other than 1 or 2 is treated like 0 for the button text and warning, but
     * commitData keys its URL and extra parameters on from == 0 exactly.
     */
    private int from = 0;//默认为0，用来区分上架、修改、提交审核
    /**
     * Name of the screen that opened this one; commitData compares it against fixed names to
     * decide where to return, and it is forwarded to the calendar page.
     */
    private String activityName;
    /**
     * Stays null until initData parses it; getNetData is only reached after a successful parse.
     */
    private String productId;
    private TextView wranTxt;
    /**
     * Endpoint that getNetData posts to for the timetable detail.
     */
    private String url = "https://www.travel-host.example//api/concept_travel/app_loop_timetable_detial";
    private UpAndDownButtonDialog asyDialog;// 两个按钮的Dialog
    /**
     * Both handlers are built together with asyDialog on the first non-themed commit and reused
     * afterwards, with only their price snapshot replaced.
     */
    private GoCustomCalendarPage goCustomCalendarPage;
    private CommitThisPagePrice commitThisPagePrice;
    /**
     * 是否是主题游专区的产品 1是，0不是
     */
    private boolean isFavorable;
    /**
     * 根据此标识，返回到列表页时就finish自己.
     */
    public static boolean is_finish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_product_lib);
        FontSetting.setCustomFont(this);
        // The flag is static, so a true value left by an earlier instance would otherwise make
        // this new instance finish at its first onResume.
        is_finish = false;
        // Must exist before initData, because getNetData shows it straight away.
        loadingDialog = LoadingDialog.createDialog(this);
        // initView has to run first; initData sets listeners and text on the view fields it
        // assigns.
        initView();
        initData();
    }

    private void initData() {
        // Shared by the cancel button and the back image; both leave without submitting anything.
        View.OnClickListener cancel = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        };
        btCancel.setOnClickListener(cancel);
        backImg.setOnClickListener(cancel);
        btCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        tvTitle.setText("循环班期价格");
        Intent receive = getIntent();
        activityName = receive.getStringExtra("activityName");
        from = receive.getIntExtra("from", 0);
        // Default label for review mode; the branches below override it for modes 1 and 2.
        btCommit.setText("提交审核");
        // For example, from = 1 gives the label "上架", from = 2 gives "提交", and any other value
        // keeps "提交审核" and shows the warning text.
        if (from == 2) {
            btCommit.setText("提交");
        } else if (1 == from) {
            btCommit.setText("上架");
        } else {
            wranTxt.setVisibility(View.VISIBLE);
        }
        try {
            // Any exception while parsing the productInfo extra shows a toast and returns before
            // getNetData, so the list stays empty and commit refuses with its "not loaded"
            // message.
            productId = JSON.parseObject(receive.getStringExtra("productInfo")).getString("product_id");
        } catch (Exception e) {
            GeneralUtil.toastShowCenter(this, "本产品未找到数据");
            return;
        }
        getNetData();
    }

    private void commit() {
        // 是否已加载数据
        if (lvList.getHolders().isEmpty()) {
            GeneralUtil.toastShowCenter(this, "本产品网络加载尚未完成或尚无数据");
            return;
        }
        // 是否进价过高
        String moreThanMinPrice = lvList.allPriceMoreThanMinPrice();
        // A non-empty message means at least one row failed the list's minimum-price check; the
        // message itself is shown and nothing is submitted.
        if (!TextUtils.isEmpty(moreThanMinPrice)) {
            GeneralUtil.toastShowCenter(this, moreThanMinPrice);
            return;
        }
        // Closes a dialog that is still open before it is shown again below.
        if (asyDialog != null && asyDialog.isShowing()) {
            asyDialog.dismiss();
        }
        // isFavorable comes from the server's is_favorable field, so before data loads it is
        // false; the earlier empty-holder check keeps that case from reaching here.
        if (isFavorable) {
            // 主题游专区的产品就直接提交数据，不显示弹出框
            commitData(getLibPriceInfo());
        } else {
            if (asyDialog == null) {
                asyDialog = new UpAndDownButtonDialog(this);
                // getLibPriceInfo is called once per handler, so each holds its own LibPriceInfo;
                // the setFrom and setProductId calls in GoCustomCalendarPage touch only its copy.
                goCustomCalendarPage = new GoCustomCalendarPage(from, productId, activityName, this, getLibPriceInfo());
                commitThisPagePrice = new CommitThisPagePrice(this, getLibPriceInfo());
                asyDialog.setTitile("是否设置自定义班期价格？")
                        .setOkButton("是的，设置自定义价格", goCustomCalendarPage)
                        .setCancelButton("不用，直接提交审核", commitThisPagePrice);
                // from is fixed once in initData, so the text set when the dialog is first built
                // stays correct on every later show.
                if (from == 1 || from == 2) {
                    asyDialog.setCancelButtonText("不用，直接提交");
                }
            } else {
                // The user may have edited prices since the dialog was built, so both handlers get
                // a fresh snapshot before it is shown again.
                goCustomCalendarPage.setInfo(getLibPriceInfo());
                commitThisPagePrice.setInfo(getLibPriceInfo());
            }
            asyDialog.show();
        }
    }

    /**
     * 绑定上下两个按钮弹出框中不同的点击事件
     */
    private static class GoCustomCalendarPage implements View.OnClickListener {
        /**
         * Mode, product and origin are copied in at construction and written into the price info
         * only when the button is tapped.
         */
        int from;
        String productId;
        String activityName;
        TravelProductLibActivity activity;
        LibPriceInfo info;

        public GoCustomCalendarPage(int from, String productId, String activityName, TravelProductLibActivity activity, LibPriceInfo info) {
            this.from = from;
            this.productId = productId;
            this.activityName = activityName;
            this.activity = activity;
            this.info = info;
        }

        public void setInfo(LibPriceInfo info) {
            this.info = info;
        }

        @Override
        public void onClick(View v) {
            // asyDialog is created before this listener is attached to it, so the field is set
            // whenever this runs.
            activity.asyDialog.dismiss();
            Intent intent = new Intent(activity, NewProductLibCalendarActivity.class);
            // Mode and product id travel inside the info object, and activityName as a separate
            // extra; putExtra accepts info only because LibPriceInfo is Parcelable or
            // Serializable.
            info.setFrom(from);
            info.setProductId(productId);
            intent.putExtra(NEWLIBPRICEINFO, info);
            intent.putExtra("activityName", activityName);

            // This screen is not finished here and stays under the calendar page; it closes on
            // return only if something sets is_finish to true.
            activity.startActivity(intent);
        }
    }

    private static class CommitThisPagePrice implements View.OnClickListener {
        /**
         * Submits this page's prices as they are, with no custom calendar step.
         */
        TravelProductLibActivity activity;
        LibPriceInfo info;

        public CommitThisPagePrice(TravelProductLibActivity activity, LibPriceInfo info) {
            this.activity = activity;
            this.info = info;
        }

        public void setInfo(LibPriceInfo info) {
            this.info = info;
        }

        @Override
        public void onClick(View view) {
            activity.asyDialog.dismiss();
            // Uses the snapshot taken when commit last ran, not the list's current contents.
            activity.commitData(info);
        }
    }

    /**
     * Builds one entry per row, keyed by flag and type name joined with "-". For example, a row
     * with flag "1", type "成人" and sale price " 1999 " gives key "1-成人" and value "1999". An empty
     * list gives an info with no entries.
     */
    private LibPriceInfo getLibPriceInfo() {
        List<LibListView.ViewHolder> holders = lvList.getHolders();
        LibPriceInfo info = new LibPriceInfo();
        for (LibListView.ViewHolder holder : holders) {
            info.putData(holder.flag + "-" + holder.typeName, holder.etSalePrice.getText().toString().trim());
        }
        return info;
    }

    private void commitData(final LibPriceInfo info) {
        // Shown here and dismissed in both result callbacks.
        loadingDialog.setMessage("正在提交，请稍候...");
        loadingDialog.show();
        String commitUrl;
        // Mode 0 posts to the review endpoint; every other mode posts to the shelving endpoint.
        if (from == 0) {
            commitUrl = "https://www.travel-host.example/api/concept_travel/assistant_shevles";
        } else {
            commitUrl = "https://www.travel-host.example/api/concept_travel/assistantUpshelves";
        }
        NetHelper.bindLifecycel(this).post(commitUrl).addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
                // A failure while filling parameters is caught and reported with a toast, leaving
                // every later parameter unset.
                try {
                    parameters.put("product_id", productId);
                    parameters.put("assistant_id", UserUtils.getHousekeeperId());
                    // Only priceSystem carries the edited prices; the three other price fields are
                    // always sent as fixed empty values.
                    parameters.put("priceSystem", info.getPriceSystem());
                    parameters.put("price_json", "{}");
                    parameters.put("peers_price", "");
                    parameters.put("child_peers_price", "");
                    // Branch and city ids are added only in review mode.
                    if (from == 0) {
                        parameters.put("branch_id", UserUtils.getSellerId());
                        parameters.put("city_id", UserUtils.getRegion());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GeneralUtil.toastShowCenter(TravelProductLibActivity.this, "参数错误");
                }
            }
        }).printData().resultString(new StringCallback() {
            @Override
            public void onSucceed(String result) {
                // For example, from = 1 gives "上架成功", from = 2 gives "改价成功", and any other value
                // keeps "提交审核成功".
                String toast = "提交审核成功";
                if (1 == from) {
                    toast = "上架成功";
                }
                if (2 == from) {
                    toast = "改价成功";
                }
                // Raised on every success, whatever screen opened this one.
                HomeTourFragment.is_refresh_tour = true;
                GeneralUtil.toastShowCenter(TravelProductLibActivity.this, toast);
                // Each branch raises the target's static refresh flag before starting it.
                // CLEAR_TOP together with SINGLE_TOP brings an existing instance of that activity
                // forward and removes the activities above it.
                if ("TourHotListCard".equals(activityName)) {
                    TourHotListFragment.is_refresh_tour = true;
                    Intent intent1 = new Intent(TravelProductLibActivity.this, TourHotListActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent1.putExtra("isRefresh", true);
                    startActivity(intent1);
                } else if ("SupplierShop".equals(activityName)) {
                    V22SupplierShopListActivity.is_refresh_ptoduct = true;
                    Intent intent = new Intent(TravelProductLibActivity.this, V22SupplierShopListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("isRefresh", true);
                    startActivity(intent);
                } else if ("V21SearchListCard".equals(activityName)) {
                    V21SearchProFragment.is_refresh_tour = true;
                    Intent intent = new Intent(TravelProductLibActivity.this, V21SearchProductActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("isRefresh", true);
                    startActivity(intent);
                } else if ("V21SearchAllCard".equals(activityName)) {
                    V21SearchAllFragment.is_refresh_tour = true;
                    Intent intents = new Intent(TravelProductLibActivity.this, V21SearchAllActivity.class);
                    intents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intents.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intents.putExtra("isRefresh", true);
                    startActivity(intents);
                } else if ("WeiYouHuiListCard".equals(activityName)) { // 唯游惠
                    WeiYouHuiListActivity.is_refresh_ptoduct = true;
                    Intent intent = new Intent(TravelProductLibActivity.this, WeiYouHuiListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("isRefresh", true);
                    startActivity(intent);
                } else if ("TourListActivity".equals(activityName) || "TourListCard".equals(activityName)) {
                    Intent intent = new Intent(TravelProductLibActivity.this, TourListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("isRefresh", true);
                    startActivity(intent);
                } else if ("MyProductLibActivity".equals(activityName) || "MyProductCard".equals(activityName)) {
                    // These two branches start nothing; they call ActivitysManager and raise the
                    // list's refresh flag, and this screen then finishes below.
                    ActivitysManager.getInstance().finishActivitys();
                    MyProductLibFragment.is_refresh = true;
                } else if ("newMyProductCard".equals(activityName)) {
                    ActivitysManager.getInstance().finishActivitys();
                    ProductManagerAct.is_refresh_ptoduct = true;
                } else if ("HomeTourCard".equals(activityName)) {
                    HomeTourFragment.is_refresh_tour = true;
                    // HomeActivity, CollectActvity and FootPrintActivity are started without the
                    // isRefresh extra; they get only their static flags.
                    Intent intent = new Intent(TravelProductLibActivity.this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else if ("CollectCard".equals(activityName)) {
                    CollectFragment.is_refresh = true;
                    Intent intent = new Intent(TravelProductLibActivity.this, CollectActvity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else if ("NewProductHomeFragment".equals(activityName)) {
                    NewProductHomeFragment.is_refresh_ptoduct = true;
                    Intent intent = new Intent(TravelProductLibActivity.this, HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else if ("FooterCard".equals(activityName)) {
                    FootProductFragment.is_refresh_tour = true;
                    Intent intent = new Intent(TravelProductLibActivity.this, FootPrintActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else if ("TourAndCruise".equals(activityName)) {
                    TourAndCruiseListActivity.is_refresh_tourandcruise = true;
                    Intent intent = new Intent(TravelProductLibActivity.this, TourAndCruiseListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("isRefresh", true);
                    startActivity(intent);
                }
                // Reached for every activityName, including unmatched ones, which just close this
                // screen and return to whatever lies beneath.
                loadingDialog.dismiss();
                finish();
            }

            @Override
            public void onError(int errorType, String error) {
                // Maps error types to messages: -3 network lost, -2 and any unknown type server
                // unavailable, -1 the server's own text. The screen stays open so the user can
                // retry.
                loadingDialog.dismiss();
                String result;
                switch (errorType) {
                    case -3:
                        result = "网络君已失联,请检查你的网络设置";
                        break;
                    case -2:
                        result = "服务器出去旅行了,请稍等片刻";
                        break;
                    case -1:
                        result = error;
                        break;
                    default:
                        result = "服务器出去旅行了,请稍等片刻";
                        break;
                }
                // In price-change mode this message replaces whatever the switch chose.
                if (from == 2) {
                    result = "改价失败,请重试!";
                }
                GeneralUtil.toastShowCenter(TravelProductLibActivity.this, result);
            }
        });
    }

    private void getNetData() {
        // Dismissed in both callbacks below, so a failed load does not leave the dialog on screen.
        loadingDialog.setMessage("正在加载,请稍后...");
        loadingDialog.show();
        NetHelper.bindLifecycel(this).post(url).addParameters(new Action1<ArrayMap<String, String>>() {
            @Override
            public void call(ArrayMap<String, String> parameters) {
                parameters.put("product_id", productId);
                // assistant_id is sent only outside review mode.
                if (from != 0) {
                    parameters.put("assistant_id", UserUtils.getHousekeeperId());
                }
            }
        }).setJsonStyle(new JsonStyle()).printData().resultBean(NewProductLibInfo.class, new BeanCallback<NewProductLibInfo>() {
            @Override
            public void resultBean(NewProductLibInfo data) {
                // Only the exact string "1" marks a themed-zone product; any other value,
                // including null, gives false, and the dialog is then shown on commit.
                isFavorable = "1".equals(data.getIs_favorable());
                if (isFavorable) {
                    GeneralUtil.toastShowCenter(TravelProductLibActivity.this, "主题游专区的产品不能编辑价格！");
                }
                // The mode is passed along with the data, and filling the list is what lets commit
                // proceed past its empty check.
                lvList.setData(data, from);
                // Shows the range as "start至end", for example "A至B" from fields A and B.
                tvDate.setText(String.format("%s至%s", data.getStart_time(), data.getEnd_time()));
                loadingDialog.dismiss();
            }

            @Override
            public void onError(int errorType, String error) {
                loadingDialog.dismiss();
                // The list stays empty after a failed load, so commit keeps refusing until the
                // screen is reopened.
                GeneralUtil.toastShowCenter(TravelProductLibActivity.this, "获取网络数据失败,请返回上页重试...");
            }
        });
    }

    private void initView() {
        // Each cast must match the view type declared under that id in
        // activity_travel_product_lib.
        backImg = (ImageView) findViewById(R.id.back_img);
        tvTitle = (CusFntTextView) findViewById(R.id.tv_title);
        tvDate = (TextView) findViewById(R.id.tv_date);
        lvList = (LibListView) findViewById(R.id.lv_list);
        wranTxt = (TextView) findViewById(R.id.wran_txt);
        btCancel = (Button) findViewById(R.id.bt_cancel);
        btCommit = (Button) findViewById(R.id.bt_commit);
    }

    @Override
    public Resources getResources() {//禁止app字体大小跟随系统字体大小调节
        // Applies a default Configuration, whose font scale is 1.0, on every call, so system font
        // size never scales text. Other configuration fields are also reset to their defaults.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // is_finish is public and static, so another screen can set it while this one is in the
        // background; this screen then closes itself when it comes back to the front.
        if(is_finish) {
            finish();
        }
    }
}
