/*
 * Shows a three-row customer analysis for a chosen day or date range: visitors, browse-to-order
 * conversion and order-to-payment conversion. The activity keeps the selected range as a
 * "start-end" pair of epoch seconds in currentTimeSecond, posts it to the statistics endpoint
 * through NetHelper, and hands the parsed ClientAnalyzeInfo to MyAdapter, which fills every row
 * from one shared layout. The date popup writes a dotted date label into tvTime; when the popup
 * closes, that label is parsed back into seconds and the data is fetched again. Pull-to-refresh
 * and the error view's retry button both reuse the stored range.
 */
package com.gallera.customermanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallera.base.BaseActivity;
import com.gallera.common.newNet.NetHelper;
import com.gallera.common.newNet.callback.BeanCallback;
import com.gallera.common.newNet.core.Action1;
import com.gallera.common.newNet.core.JsonStyle;
import com.gallera.customermanagement.bean.ClientAnalyzeInfo;
import com.gallera.customermanagement.operateanalysis.OperateAnalysisPop;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.LoadDataErrorView;
import com.gallera.weilv.widget.LoadingDialog;
import com.gallera.weilv.widget.NewSwipeRefreshLayout;
import com.gallera.weilv.widget.SectorProgressView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 描述:客户分析
 * <p>
 */
public class ClientAnalyzeActivity extends BaseActivity {

    private ImageView backImg;
    private TextView tvTitle;
    private ListView lv;
    private TextView tvTime;
    /**
     * Date picker popup; its callback sets the tvTime label and its dismiss listener turns that
     * label into a new request.
     */
    private OperateAnalysisPop pop;
    private LoadingDialog loadingDialog;
    /**
     * Created on the first successful response and reused after that, so later responses only
     * update its data.
     */
    private MyAdapter adapter;
    private LoadDataErrorView errorView;
    private NewSwipeRefreshLayout refreshLayout;
    /**
     * Range sent as the "date" parameter, always in "start-end" form after fixTime, for example
     * "1700000000-1700000000" for a single day; refresh, retry and the row 0 click-through all
     * read it.
     */
    private String currentTimeSecond;
    private static final String url = "https://api.example/v1/statistics/customer";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_analyze);
    }

    /**
     * Looks up the views that initValue later uses, so it has to run before initValue.
     */
    @Override
    protected void initView() {
        backImg = findViewById(R.id.back_img);
        tvTitle = findViewById(R.id.tv_title);
        tvTime = findViewById(R.id.tvTime);
        lv = findViewById(R.id.lv);
        errorView = findViewById(R.id.error_view);
        refreshLayout = findViewById(R.id.refresh_layout);
    }

    @Override
    protected void initValue() {
        tvTitle.setText("客户分析");
        loadingDialog = LoadingDialog.createDialog(this);
        pop = new OperateAnalysisPop(this);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Builds today's local midnight; milliseconds are left as they are, but the division by
        // 1000 below drops them.
        Date date = new Date();
        date.setHours(0);
        date.setSeconds(0);
        date.setMinutes(0);
        // A single day becomes a range whose start and end are equal, for example "1700000000"
        // turns into "1700000000-1700000000".
        currentTimeSecond = fixTime(Long.toString(date.getTime() / 1000));
        getNetDatas(currentTimeSecond);

        // Dotted format used for the on-screen label; it has no hyphens, so a hyphen in the label
        // can only be the range separator.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");
        // Hyphenated format of the dates the popup passes to its callback.
        final SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
        String format = dateFormat.format(date);
        // Every dismissal fetches again, even if the range did not change, because the listener
        // only reads the current label.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tvTime.setSelected(false);
                // The label is either "yyyy.MM.dd" or "yyyy.MM.dd-yyyy.MM.dd", so splitting on "-"
                // gives one or two dates.
                String[] string = tvTime.getText().toString().split("-");
                String tempDate = "";
                if (string.length == 1) {
                    try {
                        // Parses a single day into midnight epoch seconds; fixTime below expands
                        // it into a range.
                        tempDate = Long.toString(dateFormat.parse(string[0]).getTime() / 1000);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Both ends are converted to midnight seconds, for example
                        // "2024.01.01-2024.01.07" becomes two timestamps joined by "-".
                        tempDate = Long.toString(dateFormat.parse(string[0]).getTime() / 1000) + "-" + Long.toString(dateFormat.parse(string[1]).getTime() / 1000);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // If parsing failed, tempDate is still empty and fixTime turns it into "-".
                currentTimeSecond = fixTime(tempDate);
                getNetDatas(currentTimeSecond);
            }
        });

        // The popup reports dates as "yyyy-MM-dd"; they are shown in dotted form, with only the
        // label changing here and the fetch happening on dismiss.
        pop.setCallBack(new OperateAnalysisPop.CallBack() {
            @Override
            public void call(String start, String end) {
                try {
                    // An empty end means a single day was picked, so the label holds one date with
                    // no separator.
                    if (TextUtils.isEmpty(end)) {
                        tvTime.setText(dateFormat.format(dateFormat2.parse(start)));
                    } else {
                        String tl = dateFormat.format(dateFormat2.parse(start)) + "-" + dateFormat.format(dateFormat2.parse(end));
                        tvTime.setText(tl);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        tvTime.setText(format);
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection state mirrors whether the popup is open; the dismiss listener sets it
                // back to false.
                v.setSelected(!v.isSelected());
                pop.showPopupWindow(v);
            }
        });

        refreshLayout.setOnRefreshListener(new NewSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetDatas(currentTimeSecond);
            }
        });

        // The statistics are not paged, so a load-more gesture is simply switched off again.
        refreshLayout.setLoadingListener(new NewSwipeRefreshLayout.OnLoadingListener() {
            @Override
            public void onLoading() {
                refreshLayout.setLoadMore(false);
            }
        });
    }

    //对时间戳进行转换
    private String fixTime(String s) {
        // A string with no "-" is a single timestamp and is doubled into "t-t"; a string that
        // already has a separator is returned unchanged.
        String[] split = s.split("-");
        return split.length == 1 ? split[0] + "-" + split[0] : s;
    }

    /**
     * The date argument is captured for the request, while both callbacks read the
     * currentTimeSecond field as it is when they run.
     */
    private void getNetDatas(final String date) {
        loadingDialog.show();
        NetHelper.bindLifecycel(this)
                .post(url)
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> parameters) {
                        // The request sends the current assistant id, the "start-end" range and a
                        // fixed type value of "6".
                        parameters.put("assistant_id", UserUtils.getHousekeeperId());
                        parameters.put("date", date);
                        parameters.put("type", "6");
                    }
                })
                .setJsonStyle(new JsonStyle())
                .printData()
                .resultBean(ClientAnalyzeInfo.class, new BeanCallback<ClientAnalyzeInfo>() {
                    @Override
                    public void resultBean(ClientAnalyzeInfo data) {
                        // Both the swipe indicator and the dialog are cleared in both callbacks,
                        // whichever one started the request.
                        refreshLayout.setRefreshing(false);
                        loadingDialog.dismiss();
                        lv.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        if (null == adapter) {
                            adapter = new MyAdapter(data);
                            lv.setAdapter(adapter);
                        } else {
                            // setInfo copies the three entities into the adapter's existing info
                            // object instead of replacing it.
                            adapter.setInfo(data);
                            adapter.notifyDataSetChanged();
                        }
                        // Runs on every success, so the row 0 click-through always opens with the
                        // range that was last loaded.
                        adapter.setCurrentTimeSecond(currentTimeSecond);
                    }

                    @Override
                    public void onError(int errorType, String error) {
                        refreshLayout.setRefreshing(false);
                        loadingDialog.dismiss();
                        // Error type -3 is passed through to the error view as it is, and every
                        // other error type is shown as -2.
                        int ret = errorType == -3 ? -3 : -2;
                        lv.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                        errorView.setErrorStatus(ret, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Retry uses the field, not the captured argument, so it asks
                                // again for the range currently selected.
                                getNetDatas(currentTimeSecond);
                            }
                        });
                    }
                });
    }

    /**
     * Always shows exactly three rows, one per ClientAnalyzeInfo entity, and sets every view state
     * that differs between rows on each bind because rows reuse recycled views.
     */
    private static class MyAdapter extends BaseAdapter {

        private ClientAnalyzeInfo info;
        private String currentTimeSecond;

        MyAdapter(ClientAnalyzeInfo data) {
            info = data;
        }

        @Override
        public int getCount() {
            // Fixed row count: 0 is visitors, 1 is browse-to-order, and 2 (and any higher
            // position) is order-to-payment.
            return 3;
        }

        @Override
        public Object getItem(int position) {
            // Rows are built straight from info, so no item object is exposed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setInfo(ClientAnalyzeInfo data) {
            info.setOrderPayedToRate(data.getOrderPayedToRate());
            info.setVisitorAnalysisUv(data.getVisitorAnalysisUv());
            info.setVisitorOrderToRate(data.getVisitorOrderToRate());
        }

        /**
         * Stored only so the row 0 click can pass the range on to ClientDistributeActivity.
         */
        public void setCurrentTimeSecond(String currentTimeSecond) {
            this.currentTimeSecond = currentTimeSecond;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.client_analyze_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }

            // Read from the tag in both cases, so a new row and a recycled row take the same path
            // from here.
            holder = (ViewHolder) convertView.getTag();

            if (position == 0) {
                ClientAnalyzeInfo.VisitorAnalysisUvEntity data = info.getVisitorAnalysisUv();
                // Each row sets its own selected/enabled pair on the title, which gives the three
                // rows three different state combinations.
                holder.tvTitle.setSelected(false);
                holder.tvTitle.setEnabled(false);
                holder.tvTitle.setText("访客数");
                holder.tvTemp1.setText("访客数");

                holder.tvTemp2.setText("个");
                holder.tvTemp5.setText("个");
                // In the visitor row the percentage and the order-specific labels and icons are
                // hidden, and the other set of labels and icons (the 60/30/10/20 views) is shown
                // instead; the other rows reverse this.
                holder.tvPercent.setVisibility(View.INVISIBLE);
                holder.tvTemp6.setVisibility(View.INVISIBLE);
                holder.tvTemp3.setVisibility(View.INVISIBLE);

                holder.ivTemp1.setVisibility(View.INVISIBLE);
                holder.ivTemp2.setVisibility(View.INVISIBLE);

                holder.tvTemp60.setVisibility(View.VISIBLE);
                holder.tvTemp30.setVisibility(View.VISIBLE);
                holder.ivTemp10.setVisibility(View.VISIBLE);
                holder.ivTemp20.setVisibility(View.VISIBLE);

                holder.tvCount.setText(data.getNowUv());

                float rate = 0f;
                float percentage = 0f;
                // A parse failure sets rate to 0, even if rate itself parsed and only the
                // percentage failed; percentage keeps whatever was parsed before the exception.
                try {
                    rate = Float.parseFloat(data.getUvRate());
                    percentage = Float.parseFloat(data.getPercentage());
                } catch (Exception e) {
                    rate = 0f;
                }
                float rate2 = Math.abs(rate);

                // A change of zero shows the neutral status view and hides the percentage;
                // otherwise the absolute value is shown to one decimal, for example -12.34 shows
                // "12.3%" with the status deselected.
                if (rate == 0) {
                    holder.tvChangeStatus.setVisibility(View.GONE);
                    holder.tvChangeStatus2.setVisibility(View.VISIBLE);
                    holder.tvChangePercent.setText("0.0%");
                    holder.tvChangePercent.setVisibility(View.GONE);
                } else {
                    holder.tvChangeStatus2.setVisibility(View.GONE);
                    holder.tvChangeStatus.setVisibility(View.VISIBLE);
                    holder.tvChangePercent.setText(String.format("%.1f%%", rate2));
                    // Selected means the change is positive, so the same status view can show up
                    // or down.
                    holder.tvChangeStatus.setSelected(rate > 0);

                    holder.tvChangePercent.setVisibility(View.VISIBLE);
                }

                holder.tvOldClientCount.setText(data.getOldVisitor());
                holder.tvNewClientCount.setText(data.getNewVisitor());

                holder.chart.setProgress(percentage);

                // The row can be tapped through to the distribution screen only when the current
                // visitor count is not the string "0".
                if (!data.getNowUv().equals("0")) {
                    holder.ivRight.setVisibility(View.VISIBLE);
                    // The listener reads the currentTimeSecond field when tapped, not when bound,
                    // so it uses the range from the latest setCurrentTimeSecond.
                    convertView.setClickable(true);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(parent.getContext(), ClientDistributeActivity.class);
                            intent.putExtra("date", currentTimeSecond);
                            parent.getContext().startActivity(intent);
                        }
                    });
                } else {
                    holder.ivRight.setVisibility(View.GONE);
                    convertView.setClickable(false);
                }

            } else if (position == 1) {

                ClientAnalyzeInfo.VisitorOrderToRateEntity data = info.getVisitorOrderToRate();
                // The arrow is hidden here so that a recycled visitor row does not keep showing
                // it.
                holder.ivRight.setVisibility(View.GONE);
                holder.tvTitle.setSelected(true);
                holder.tvTitle.setEnabled(false);
                holder.tvTitle.setText("浏览--下单转化率");
                holder.tvTemp1.setText("下单数量");

                // The padded unit text is set explicitly because the visitor row writes a shorter
                // unit into the same views.
                holder.tvTemp2.setText("个    ");
                holder.tvTemp5.setText("个    ");
                holder.tvPercent.setVisibility(View.INVISIBLE);
                holder.tvTemp6.setVisibility(View.VISIBLE);
                holder.tvTemp3.setVisibility(View.VISIBLE);

                holder.ivTemp1.setVisibility(View.VISIBLE);
                holder.ivTemp2.setVisibility(View.VISIBLE);

                holder.tvTemp60.setVisibility(View.INVISIBLE);
                holder.tvTemp30.setVisibility(View.INVISIBLE);
                holder.ivTemp10.setVisibility(View.INVISIBLE);
                holder.ivTemp20.setVisibility(View.INVISIBLE);

                holder.tvCount.setText(data.getNowOrderNum());

                float browserToOrderRate = 0f;
                float rate = 0f;
                float percentage = 0f;
                try {
                    // All three values fall back to zero together only for the values reset in the
                    // catch; percentage keeps any value parsed before the failure.
                    browserToOrderRate = Float.parseFloat(data.getBrowserToOrderRate());
                    rate = Float.parseFloat(data.getOrderNumRate());
                    percentage = Float.parseFloat(data.getPercentage());
                } catch (Exception e) {
                    browserToOrderRate = 0f;
                    rate = 0f;
                }
                float rate2 = Math.abs(rate);

                // Filled with the conversion rate, for example "8.5" shows "8.5%", although this
                // row keeps tvPercent invisible.
                holder.tvPercent.setText(String.format("%.1f%%", browserToOrderRate));

                if (rate == 0) {
                    holder.tvChangeStatus.setVisibility(View.GONE);
                    holder.tvChangeStatus2.setVisibility(View.VISIBLE);
                    holder.tvChangePercent.setText("0.0%");
                    holder.tvChangePercent.setVisibility(View.GONE);
                } else {
                    holder.tvChangeStatus2.setVisibility(View.GONE);
                    holder.tvChangeStatus.setVisibility(View.VISIBLE);
                    holder.tvChangePercent.setText(String.format("%.1f%%", rate2));
                    holder.tvChangeStatus.setSelected(rate > 0);

                    holder.tvChangePercent.setVisibility(View.VISIBLE);
                }

                holder.tvOldClientCount.setText(data.getOldVisitor());
                holder.tvNewClientCount.setText(data.getNewVisitor());

                holder.chart.setProgress(percentage);


            } else {

                // Order-to-payment row, also used for any position above 1.
                ClientAnalyzeInfo.OrderPayedToRateEntity data = info.getOrderPayedToRate();
                holder.ivRight.setVisibility(View.GONE);
                holder.tvTitle.setSelected(false);
                holder.tvTitle.setEnabled(true);
                holder.tvTitle.setText("下单--支付转化率");
                holder.tvTemp1.setText("支付订单数量");

                holder.tvTemp2.setText("个    ");
                holder.tvTemp5.setText("个    ");
                holder.tvTemp6.setVisibility(View.VISIBLE);
                holder.tvTemp3.setVisibility(View.VISIBLE);

                holder.ivTemp1.setVisibility(View.VISIBLE);
                holder.ivTemp2.setVisibility(View.VISIBLE);

                holder.tvTemp60.setVisibility(View.INVISIBLE);
                holder.tvTemp30.setVisibility(View.INVISIBLE);
                holder.ivTemp10.setVisibility(View.INVISIBLE);
                holder.ivTemp20.setVisibility(View.INVISIBLE);

                // Only this row shows tvPercent, so its visibility is set back each time a row is
                // bound.
                holder.tvPercent.setVisibility(View.VISIBLE);
                holder.tvCount.setText(data.getNowPayedOrder());

                float orderRate = 0f;
                float rate = 0f;
                float percentage = 0f;
                try {
                    // The payment conversion rate and its change come from two separate fields,
                    // payedOrderRate and payedOrderRateN, and a parse failure sets both to zero.
                    orderRate = Float.parseFloat(data.getPayedOrderRate());
                    rate = Float.parseFloat(data.getPayedOrderRateN());
                    percentage = Float.parseFloat(data.getPercentage());
                } catch (Exception e) {
                    orderRate = 0f;
                    rate = 0f;
                }
                float rate2 = Math.abs(rate);

                // Payment conversion rate shown to one decimal, for example "42.37" shows "42.4%".
                holder.tvPercent.setText(String.format("%.1f%%", orderRate));

                // Same zero-or-signed change display as the other rows, here driven by the payment
                // rate change.
                if (rate == 0) {
                    holder.tvChangeStatus.setVisibility(View.GONE);
                    holder.tvChangeStatus2.setVisibility(View.VISIBLE);
                    holder.tvChangePercent.setText("0.0%");
                    holder.tvChangePercent.setVisibility(View.GONE);
                } else {
                    holder.tvChangeStatus2.setVisibility(View.GONE);
                    holder.tvChangeStatus.setVisibility(View.VISIBLE);
                    holder.tvChangePercent.setText(String.format("%.1f%%", rate2));
                    holder.tvChangeStatus.setSelected(rate > 0);

                    holder.tvChangePercent.setVisibility(View.VISIBLE);
                }

                holder.tvOldClientCount.setText(data.getOldVisitor());
                holder.tvNewClientCount.setText(data.getNewVisitor());

                holder.chart.setProgress(percentage);
            }
            return convertView;
        }

        /**
         * Holds the lookups of one inflated row so that binding a recycled row does not search the
         * view tree again.
         */
        public static class ViewHolder {
            public View rootView;
            public TextView tvTitle;
            public TextView tvPercent;
            public TextView tvCount;
            public TextView tvChangePercent;
            public TextView tvChangeStatus;
            public TextView tvChangeStatus2;
            public TextView tvNewClientCount;
            public TextView tvOldClientCount;
            public TextView tvTemp1;
            public TextView tvTemp2;
            public TextView tvTemp5;
            public TextView tvTemp6;
            public TextView tvTemp60;
            public TextView tvTemp3;
            public TextView tvTemp30;
            public ImageView ivTemp1;
            public ImageView ivTemp2;
            public ImageView ivTemp10;
            public ImageView ivTemp20;
            public ImageView ivRight;
            public SectorProgressView chart;

            public ViewHolder(View rootView) {
                this.rootView = rootView;
                this.tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
                this.tvPercent = (TextView) rootView.findViewById(R.id.tv_percent);
                this.tvCount = (TextView) rootView.findViewById(R.id.tv_count);
                this.tvChangePercent = (TextView) rootView.findViewById(R.id.tv_change_percent);
                this.tvChangeStatus = (TextView) rootView.findViewById(R.id.tv_change_status);
                this.tvChangeStatus2 = (TextView) rootView.findViewById(R.id.tv_change_status2);
                this.tvNewClientCount = (TextView) rootView.findViewById(R.id.tv_new_client_count);
                this.tvOldClientCount = (TextView) rootView.findViewById(R.id.tv_old_client_count);
                this.tvTemp1 = (TextView) rootView.findViewById(R.id.tv_temp1);
                this.chart = (SectorProgressView) rootView.findViewById(R.id.chart);
                this.ivRight = (ImageView) rootView.findViewById(R.id.iv_right);
                this.tvTemp2 = (TextView) rootView.findViewById(R.id.tv_temp2);
                this.tvTemp5 = (TextView) rootView.findViewById(R.id.tv_temp5);
                this.tvTemp6 = (TextView) rootView.findViewById(R.id.tv_temp6);
                this.tvTemp60 = (TextView) rootView.findViewById(R.id.tv_temp60);
                this.tvTemp3 = (TextView) rootView.findViewById(R.id.tv_temp3);
                this.tvTemp30 = (TextView) rootView.findViewById(R.id.tv_temp30);
                this.ivTemp1 = (ImageView) rootView.findViewById(R.id.iv_temp1);
                this.ivTemp2 = (ImageView) rootView.findViewById(R.id.iv_temp2);
                this.ivTemp10 = (ImageView) rootView.findViewById(R.id.iv_temp10);
                this.ivTemp20 = (ImageView) rootView.findViewById(R.id.iv_temp20);
            }
        }
    }

    @Override
    protected void recycle() {

    }
}
