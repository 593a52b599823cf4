/*
 * Drives a home screen that fetches one combined JSON response and spreads it over a banner
 * carousel, a floating ad, a pop-up ad, a hot-news marquee, an editorial blurb, a filtered
 * announcement list and a featured-product grid. initViews creates the loading dialog, binds views
 * and listeners, then calls loadDataPage, which checks the network before loadData posts the
 * request. On success the callback fills the list fields, calls getAdView for the ads, then
 * initValue, which fills the marquee and announcements and ends with initViewpage. Pull-to-refresh
 * calls loadData directly. Most taps that open another screen check the network first and show a
 * toast when it is down, and every ad tap goes through switchActivityDetail, which reads a JSON
 * routing object stored on the ad.
 */
package com.gallera.weilv.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.gallera.base.BaseFragment;
import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.Action1;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.cruise.activity.CruiseDetailActivity;
import com.gallera.newrevision.activity.HotNewsDetail;
import com.gallera.newrevision.adapter.GonggaoAdapter;
import com.gallera.newrevision.adapter.RoundImageViewGVAdapter;
import com.gallera.newrevision.bean.HotspotBean;
import com.gallera.newrevision.bean.NoticeListBean;
import com.gallera.newrevision.widget.VerticalScrollTextView;
import com.gallera.personalcenter.activity.SysNewsDetailAct;
import com.gallera.personalcenter.activity.SysNewsListAct;
import com.gallera.tour.activity.TourDetailsActivity;
import com.gallera.tour.help.TourisHomeAd;
import com.gallera.travelitinerary.ShareCustomActivity;
import com.gallera.v21Version.activity.TourAndCruiseListActivity;
import com.gallera.weilv.R;
import com.gallera.weilv.WeiLvApplication;
import com.gallera.weilv.activity.AdWebViewActivity;
import com.gallera.weilv.activity.HomeActivity;
import com.gallera.weilv.db.UserInfoCache;
import com.gallera.weilv.utils.DeviceUtils;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.NetworkUtil;
import com.gallera.weilv.utils.SharedPreferencesUtils;
import com.gallera.weilv.utils.UserUtils;
import com.gallera.weilv.widget.CusSwipeRefreshLayout;
import com.gallera.weilv.widget.ImageCycleView;
import com.gallera.weilv.widget.ImageCycleView.ImageCycleViewListener;
import com.gallera.weilv.widget.LoadDataErrorView;
import com.gallera.weilv.widget.LoadingDialog;
import com.gallera.weilv.widget.NoScrollListView;
import com.gallera.weilv.widget.NotifyingScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页Fragment
 */
@SuppressLint("InflateParams")
public class NewHomeFragment extends BaseFragment implements OnClickListener {
    /**
     * ViewPager
     */
    private ViewPager viewPager = null;
    /** 游指示器 */
    private ImageView[] indicators;

    /** 广告数据列表 */
    private List<TourisHomeAd> bannerLists;
    /**
     * Parsed from the ad.icon array of each response; the shown code only stores it.
     */
    private List<TourisHomeAd> iconLists;
    /**
     * Floating ad items; the first one supplies the floating ad's tap target and the display flag
     * stored for the next load.
     */
    private List<TourisHomeAd> levitateLists;
    /**
     * Pop-up ad items; the first one supplies the pop-up image, its tap target and the display
     * flag stored for the next load.
     */
    private List<TourisHomeAd> popLists;
    /**
     * Image sources of bannerLists, in the same order; rebuilt only when a response has banners,
     * and a banner tap goes ahead only while this is non-empty.
     */
    private ArrayList<String> bannerUrls;
    /**
     * Its vertical offset decides when the title bar appears over the banner carousel.
     */
    private NotifyingScrollView scroll_view;
    private LinearLayout ll_title;

    /**
     * 热点
     */
    List<HotspotBean> lst;
    /**
     * Scratch field that holds the title being shortened for the current item in initNoticeData.
     */
    String title;
    String id;
    /**
     * Editorial title from the advertorial object; the more link forwards it to HotNewsDetail.
     */
    private String titlerw;
    private TextView tv_wei_title;
    /**
     * Editorial body, trimmed and then given the same leading spaces as the title; the more link
     * forwards it with those spaces included.
     */
    private String contentrw;
    private TextView tv_wei_content;
    private TextView tv_wei_more;
    private TextView tv_hot;
    private TextView tv_favorable_all;
    private TextView tv_gonggao_all;
    /**
     * concept_travel.status from the last response; "-1" makes initViewpage show the no-permission
     * text instead of products.
     */
    private String status;
    private ImageView right_img;
    /** 公告的数据 */
    private List<NoticeListBean> listGongGao = new ArrayList<>();
    /**
     * Raw hot-news items; replaced when a response has a hotspot array, otherwise kept from the
     * previous load.
     */
    private List<HotspotBean> hotspotBeens = new ArrayList<HotspotBean>();
    /**
     * Featured products from concept_travel.list; left unchanged when a response has no list
     * array.
     */
    private List<NoticeListBean> listFavorables;
    private TextView no_favorable_txt;

    private View newYearPopView;
    private ImageView iv_close;
    private ImageView iv_newyear;
    /**
     * Created on the first showNewYearPop call and reused on later calls, together with its
     * inflated view.
     */
    private PopupWindow popupWindow;
    private LoadingDialog loading;

    /**
     * Cleared when the pop-up is dismissed, after which getAdView does not open it again for this
     * fragment instance.
     */
    private boolean isshowNewYear = true;
    /**
     * Must be true for getAdView to reveal the floating ad container.
     */
    private boolean isshowLe = true;
    /**
     * Value last stored under the key "display", read back in getAdView to decide whether the
     * pop-up opens.
     */
    private String popDisplay;
    /**
     * Value last stored under the key "display1", read back in getAdView to decide whether the
     * floating ad shows.
     */
    private String levitateDisplay;
    /**
     * Floating ad container; its close button hides it and getAdView toggles it on each load.
     */
    private FrameLayout fl_newyear;
    private ImageView iv_close_ticket;
    private ImageView iv_ticket;

    private CusSwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout ll_context;
    private LoadDataErrorView load_error;
    private RelativeLayout gonggao_lay;
    private NoScrollListView nsl_gonggao_list;
    private GonggaoAdapter gonggaoAdapter;
    /**
     * Pages for the featured pager, rebuilt from scratch on every initViewpage pass that gets past
     * the early returns.
     */
    private ArrayList<GridView> grids;
    private VerticalScrollTextView tv_notice;
    private ImageCycleView iv_cycleView;
    private ImageView iv_logo;
    private ImageView share_custom;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initViews(View mView) {
        // The dialog is created before loadDataPage, which shows it; findViewId must run before
        // setListener and loadDataPage because both use the bound views.
        loading = LoadingDialog.createDialog(getActivity());

        findViewId(mView);
        setListener();

        loadDataPage();
    }

    /**
     * Items per grid page; also the divisor used for PageCount in initViewpage.
     */
    private final int maxCountPerPage = 6;// 每页最多显示6个图标

    /**
     * 初始化控件id
     */
    @SuppressWarnings("ResourceType")
    private void findViewId(View view) {
        nsl_gonggao_list = (NoScrollListView) view.findViewById(R.id.nsl_gonggao_list);
        tv_notice = (VerticalScrollTextView) view.findViewById(R.id.tv_notice);
        tv_notice.setTextSize(13f);
        iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
        tv_wei_title = (TextView) view.findViewById(R.id.tv_wei_title);
        tv_wei_content = (TextView) view.findViewById(R.id.tv_wei_content);
        tv_wei_more = (TextView) view.findViewById(R.id.tv_wei_more);
        tv_hot = (TextView) view.findViewById(R.id.tv_hot);
        tv_favorable_all = (TextView) view.findViewById(R.id.tv_favorable_all);
        right_img = (ImageView) view.findViewById(R.id.right_img);
        tv_gonggao_all = (TextView) view.findViewById(R.id.tv_gonggao_all);
        load_error = (LoadDataErrorView) view.findViewById(R.id.load_error);
        ll_context = (LinearLayout) view.findViewById(R.id.ll_context);
        swipeRefreshLayout =(CusSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        viewPager = (ViewPager) view.findViewById(R.id.activity_newhome_vp);
        // indicatorsLL is declared further down next to the inflater field; it has to be bound
        // here before initViewpage fills it.
        indicatorsLL = (LinearLayout) view.findViewById(R.id.activity_new_home_vp_idts);
        scroll_view = (NotifyingScrollView) view.findViewById(R.id.scroll_view);
        gonggao_lay = (RelativeLayout) view.findViewById(R.id.gonggao_lay);
        no_favorable_txt = (TextView) view.findViewById(R.id.no_favorable_txt);
        iv_cycleView = (ImageCycleView) view.findViewById(R.id.iv_cycleView);
        ll_title = (LinearLayout) view.findViewById(R.id.ll_title);
        fl_newyear = (FrameLayout) view.findViewById(R.id.fl_newyear);
        iv_close_ticket = (ImageView) view.findViewById(R.id.iv_close_ticket);
        iv_ticket = (ImageView) view.findViewById(R.id.iv_ticket);
        share_custom = (ImageView) view.findViewById(R.id.share_custom);
        // Opens the share screen directly, without the network check the other entries use.
        share_custom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentList = new Intent(getActivity(), ShareCustomActivity.class);
                startActivity(intentList);
            }
        });
    }


    /**
     * Set in initViewpage from the activity's system service just before the grid pages are
     * inflated.
     */
    private LayoutInflater inflater;
    // 底部小点图片
    private LinearLayout indicatorsLL;

    /**
     * 初始化数据
     */
    private void initValue() {
        //热点
        tv_hot.getPaint().setFakeBoldText(true);
        // Pull-to-refresh clears this flag and nothing in this class sets it back, so after the
        // first pull the marquee keeps the items it got earlier.
        if (ishotspot){
            initNoticeData(hotspotBeens);
        }


        // Only entries already filtered to type "push" by onSucceed reach here; an empty list
        // hides both the section header and the list.
        if (listGongGao != null && listGongGao.size() > 0) {
            gonggao_lay.setVisibility(View.VISIBLE);
            nsl_gonggao_list.setVisibility(View.VISIBLE);
            // A new adapter is attached on every load, so nothing carries over from the previous
            // list.
            gonggaoAdapter = new GonggaoAdapter();
            nsl_gonggao_list.setAdapter(gonggaoAdapter);
            gonggaoAdapter.replaceAll(listGongGao);
        } else {
            gonggao_lay.setVisibility(View.GONE);
            nsl_gonggao_list.setVisibility(View.GONE);
        }
        // Runs last so the featured pager uses the status and listFavorables set by the same
        // response.
        initViewpage();
    }

    private void loadDataPage() {
        // With a network, the dialog is shown and both content and error view are hidden until
        // onSucceed shows the content or onError shows the error view again.
        if(NetworkUtil.isNetworkAvailable(WeiLvApplication.getApplication())){
            if(loading != null)
                loading.show();

            ll_context.setVisibility(View.GONE);
            load_error.setVisibility(View.GONE);

            loadData();
        } else {
            load_error.setVisibility(View.VISIBLE);
            // Without a network, -3 goes to the error view as its status, and its retry re-enters
            // this method, so the network is checked again before any request.
            load_error.setErrorStatus(-3, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadDataPage();
                }
            });

            GeneralUtil.toastShowCenter(WeiLvApplication.getApplication(), "请检查网络！");
        }
    }

    private void initViewpage() {
        // No purchase permission: the product area is replaced by a message and the all-products
        // link is hidden, whatever products came back.
        if("-1".equals(status)) {
            no_favorable_txt.setText("您暂时没有采购权限，如需开通权限请联系您所属的销售商");
            tv_favorable_all.setVisibility(View.GONE);
            no_favorable_txt.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            return;
        }

        // A missing or empty product list gets the no-products text and the same hiding as the
        // no-permission case.
        if(null == listFavorables || (listFavorables != null && listFavorables.size() == 0)) {
            no_favorable_txt.setText("暂无产品~");
            tv_favorable_all.setVisibility(View.GONE);
            no_favorable_txt.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            return;
        }

        int PageCount;
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        // The cast needs the pager's parent in the layout to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) params;

        // 不超过3个产品时只显示一行
        if(listFavorables != null && (listFavorables.size()<=3 && listFavorables.size()>0)) {
            // The existing comment ties up to three products to one row, which gets a 120dp pager;
            // larger lists get 240dp.
            layoutParams.height = GeneralUtil.dip2px(WeiLvApplication.getApplication(), 120);
            viewPager.setLayoutParams(layoutParams);

            // For one to three products, ceil(size / 6.0) is 1, so PageCount is 1.
            PageCount = (int) Math.ceil(listFavorables.size() / (double)maxCountPerPage);
        } else {
            layoutParams.height = GeneralUtil.dip2px(WeiLvApplication.getApplication(), 240);
            viewPager.setLayoutParams(layoutParams);

            if(listFavorables != null && listFavorables.size() <= maxCountPerPage){
                // Four to six products also give ceil(size / 6.0) = 1.
                PageCount = (int) Math.ceil(listFavorables.size() / (double) maxCountPerPage);
            } else{
                // The all-products link is made visible only in this branch; the early-return
                // cases hide it and the smaller-list branches leave it as it was.
                tv_favorable_all.setVisibility(View.VISIBLE);
                // Above six products the count rounds down: 13 products give floor(13 / 6.0) = 2,
                // and 18 give 3.
                PageCount = (int) Math.floor(listFavorables.size() / (double) maxCountPerPage);
            }
        }





        if (PageCount == 0) {
            return;
        }

        // One indicator per PageCount; the row is cleared, refilled and then kept hidden, with the
        // first indicator starting as the selected blue one.
        indicators = new ImageView[PageCount];
        LinearLayout.LayoutParams indicatorsLP = new LinearLayout.LayoutParams(GeneralUtil.dip2px(getActivity().getApplicationContext(), 20), GeneralUtil.dip2px(getActivity().getApplicationContext(), 8));
        indicatorsLP.leftMargin = indicatorsLP.rightMargin = GeneralUtil.dip2px(getActivity().getApplicationContext(), 1);
        indicatorsLL.removeAllViews();
        indicatorsLL.setVisibility(View.GONE);
        for (int i = 0; i < indicators.length; i++) {
            indicators[i] = new ImageView(getActivity().getApplicationContext());
            indicators[i].setLayoutParams(indicatorsLP);
            indicatorsLL.addView(indicators[i]);
            if (i == 0) {
                indicators[0].setSelected(true);
                indicators[0].setImageDrawable(getResources().getDrawable(R.drawable.home_index_bluebg));
            } else {
                indicators[i].setImageDrawable(getResources().getDrawable(R.drawable.home_index_graybg));
            }
        }
        grids = new ArrayList<GridView>();
        // Inflater comes from the activity, not from the application context used for the
        // indicators.
        inflater = (LayoutInflater) getActivity().getSystemService(WeiLvApplication.getApplication().LAYOUT_INFLATER_SERVICE);
        GridView gv;
        // Only the first page is built, whatever PageCount is, so the pager shows at most the
        // first six products; with 13 products, items 0 to 5 appear.
        for (int i = 0; i < 1; i++) {
            gv = (GridView) inflater.inflate(R.layout.homefrg_favorable, null);
            ArrayList<NoticeListBean> subList = new ArrayList<NoticeListBean>();
            // begin and end bound the slice; the size check stops early when the list is shorter
            // than a page.
            int begin = i * maxCountPerPage, end = begin + maxCountPerPage;
            for (int j = begin; j < listFavorables.size() && j < end; j++) {
                subList.add(listFavorables.get(j));
            }

            RoundImageViewGVAdapter interactiveGVAdapter = new RoundImageViewGVAdapter(getActivity(), subList);
            gv.setAdapter(interactiveGVAdapter);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The bean comes from the grid's adapter, so position indexes subList, not
                    // listFavorables.
                    NoticeListBean noticeListBean = (NoticeListBean) parent.getItemAtPosition(position);
                    if (NetworkUtil.isNetworkAvailable(getActivity())) {
                        // Route type "-5" opens the cruise detail screen; any other route opens
                        // the tour detail screen and passes the route type along.
                        if ("-5".equals(noticeListBean.getRoute_type())) {
                            Intent it = new Intent(WeiLvApplication.getApplication(), CruiseDetailActivity.class);
                            it.putExtra("product_id",noticeListBean.getProduct_id() );
                            it.putExtra("typeFrom",0);
                            startActivity(it);
                        } else {
                            Intent intent = new Intent(getActivity(), TourDetailsActivity.class);
                            intent.putExtra("productId", noticeListBean.getProduct_id());
                            intent.putExtra("productRoute", noticeListBean.getRoute_type());
                            intent.putExtra("tourState", 0);
                            startActivity(intent);
                        }
                    } else {
                        GeneralUtil.toastShowCenter(getActivity(), "网络君已失联，请检查您的网络~");
                    }
                }
            });
            grids.add(gv);
        }


        // 设置ViewPager适配器
        InteractiveAdapter interactiveAdapter = new InteractiveAdapter(grids);
        // Adapter and page listener are replaced on every pass, so indicators from an earlier pass
        // are no longer referenced.
        viewPager.setAdapter(interactiveAdapter);
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        // Visibility is set last, after the adapter is ready, which undoes any earlier
        // no-permission or no-products state.
        no_favorable_txt.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
    }

    private void setListener() {
        // All four views go through this fragment's onClick, which dispatches on the view id.
        tv_favorable_all.setOnClickListener(this);
        right_img.setOnClickListener(this);
        tv_gonggao_all.setOnClickListener(this);
        tv_wei_more.setOnClickListener(this);
        Intent intent = new Intent(getActivity(), SysNewsDetailAct.class);
        nsl_gonggao_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each announcement opens its detail screen with the bean itself as an extra and
                // the intent type "push".
                NoticeListBean not = (NoticeListBean) parent.getItemAtPosition(position);
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    Intent intent = new Intent(WeiLvApplication.getApplication(), SysNewsDetailAct.class);
                    intent.setType("push");
                    intent.putExtra("noticeListBean", not);
                    startActivity(intent);
                } else {
                    GeneralUtil.toastShowCenter(getActivity(),"网络君已失联，请检查您的网络~" );
                }

            }
        });
        swipeRefreshLayout.setOnRefreshListener(new CusSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新时不再重新设置热点
                ishotspot=false;
                // Calls loadData directly, so it skips the network check and the content hiding
                // done by loadDataPage.
                loadData();
            }
        });

        scroll_view.setOnScrollChangedListener(new NotifyingScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
                // Acts only while banners exist; without them onSucceed already left the title bar
                // visible.
                if(bannerLists!=null&&bannerLists.size()>0){
                    // Negative offsets from overscroll are clamped to zero.
                    if(t < 0){
                        t = 0;
                    }
                    // The title bar appears once the offset passes the carousel height: with a
                    // 600px carousel, t = 601 shows it and t = 600 hides it.
                    if(t > Math.abs(iv_cycleView.getHeight())){
                        ll_title.setVisibility(View.VISIBLE);
                    }else{
                        ll_title.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onScroll(int scrollY) {

            }

        });

        iv_close_ticket.setOnClickListener(this);
        iv_ticket.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wei_more://查看更多审查阅读
                // hot_id is empty here, unlike the marquee tap, and the editorial title and body
                // go along as extras; the Intent is built before the network check.
                Intent intent1 = new Intent(WeiLvApplication.getApplication(), HotNewsDetail.class);
                intent1.putExtra("hot_id","");
                intent1.putExtra("titlerw",titlerw);
                intent1.putExtra("contentrw",contentrw);
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    startActivity(intent1);
                } else {
                    GeneralUtil.toastShowCenter(getActivity(), "网络君已失联，请检查您的网络~");
                }
                break;

            case R.id.tv_favorable_all://右切换进去全部的精选
                // route_type "-16" and its display name are fixed for this link, not taken from
                // the response.
                Intent intent = new Intent(WeiLvApplication.getApplication(), TourAndCruiseListActivity.class);
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    intent.putExtra("route_type_name", "主题游");
                    intent.putExtra("route_type", "-16");
                    startActivity(intent);
                } else {
                    GeneralUtil.toastShowCenter(getActivity(), "网络君已失联，请检查您的网络~");
                }
                break;

            case R.id.tv_gonggao_all:    //跳公告的全部
                Intent newsActivity = new Intent(WeiLvApplication.getApplication(), SysNewsListAct.class);
                // news_type 1 is passed to the list screen as is.
                newsActivity.putExtra("news_type", 1);
                if (NetworkUtil.isNetworkAvailable(getActivity())) {
                    startActivity(newsActivity);
                } else {
                    GeneralUtil.toastShowCenter(getActivity(), "网络君已失联，请检查您的网络~");
                }
                break;

            case R.id.iv_close_ticket:
                // Hides the floating ad for now only; a later load runs getAdView, which can show
                // it again.
                fl_newyear.setVisibility(View.GONE);
                break;

            case R.id.iv_ticket:
                // The floating ad routes by the first levitate item, like the pop-up does with the
                // first pop item.
                if (levitateLists != null && levitateLists.size() > 0) {
                    switchActivityDetail(levitateLists,false,0);
                }
                break;

            default:
                break;
        }

    }

    /**
     * 热点数据展示
     */

    private void initNoticeData(List<HotspotBean> hotspotBeens) {

        //处理后存入跑马灯的热点集合
        lst = new ArrayList<HotspotBean>();
        // With an empty list nothing is replaced: the marquee keeps its last items and this call
        // attaches no click listener.
        if (hotspotBeens.size() != 0) {
            //获取原始list集合的大小
            int listSize = hotspotBeens.size();
            // 把原始集合里面的数据一条条的进行简单的处理然后封装成新的HotspotBean对象存入lst集合当中
            for (int i = 0; i < listSize; i++) {
                //判断该条数据里面的热点新闻内容的长度
                if (!(hotspotBeens.get(i).getTitle().length() > 19)) {
                    //没有超过长度就直接保存
                    title = hotspotBeens.get(i).getTitle();
                } else {
                    //超过长度就截断并加上省略号
                    title = hotspotBeens.get(i).getTitle().substring(0, 19) + "...";
                }
                //取出原来的数据将它以新的方式存入新的热点新闻集合
                HotspotBean sen = new HotspotBean(i, hotspotBeens.get(i).getId(), title);
                // Titles longer than 19 chars were cut to their first 19 plus "...", so a 25-char
                // title becomes 22 chars; each new bean keeps the list index and the original id,
                // and adding at index i appends because i equals lst's current size.
                lst.add(i, sen);
            }
            //把处理后的有跑马灯热点数据写入跑马灯组件
            tv_notice.setList(lst);

            tv_notice.updateUI();
            //设置跑马灯监听
            tv_notice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WeiLvApplication.getApplication(), HotNewsDetail.class);
                    VerticalScrollTextView mar = (VerticalScrollTextView) v;
                    // curId is read from the marquee at tap time, so the news that opens follows
                    // whatever id the marquee holds at that moment.
                    intent.putExtra("hot_id", mar.curId);
                    if (NetworkUtil.isNetworkAvailable(getActivity())) {
                        startActivity(intent);
                    } else {
                        GeneralUtil.toastShowCenter(getActivity(),"网络君已失联，请检查您的网络~" );
                    }
                }
            });
        }
    }
    /**
     * Declared with the other state but placed here; initValue reads it and onRefresh clears it.
     */
    private boolean ishotspot = true;//为false时不重新设置热点

    /**
     * 加载首页数据接口数据
     */
    private void loadData() {
        // When called from loadDataPage the dialog is already showing, so it is not shown twice;
        // on pull-to-refresh it is shown here.
        if(loading != null && !loading.isShowing()){
            loading.show();
        }

        // Response envelope: status under "state", payload under "data", message under "msg"; the
        // "1" argument is passed to JsonStyle as is.
        JsonStyle style = new JsonStyle("1");
        style.statusKey = "state";
        style.dataKey = "data";
        style.messageKey = "msg";

        NetHelper.bindLifecycel(this).post("https://www.travelhome.example/api/appHome/homeInfo")
                .addParameters(new Action1<ArrayMap<String, String>>() {
                    @Override
                    public void call(ArrayMap<String, String> stringStringArrayMap) {
                        // Parameters come from the cached user (housekeeper phone and id, seller
                        // id), and both limits ask for three items.
                        stringStringArrayMap.put("phone", UserUtils.getHousekeeperPhoneNum());
                        stringStringArrayMap.put("hotspot_limit","3");
                        stringStringArrayMap.put("announce_limit","3");
                        stringStringArrayMap.put("platform","android");
                        stringStringArrayMap.put("assistant_id",UserUtils.getHousekeeperId());
                        stringStringArrayMap.put("seller_id", UserInfoCache.getUserSellerInfo(WeiLvApplication.getApplication(),"id"));
                    }
                }).setJsonStyle(style)
                .resultString(new StringCallback() {


                    @Override
                    public void onSucceed(String result) {


                        // Content becomes visible before parsing, so a JSONException still leaves
                        // the views from the previous load on screen.
                        loading.dismiss();
                        ll_context.setVisibility(View.VISIBLE);
                        GeneralUtil.LogMsg("wjz", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The ad object holds the four ad arrays, and each array is
                            // null-checked on its own.
                            JSONObject adjsonObject = jsonObject.optJSONObject("ad");
                            JSONArray bannerArray = adjsonObject.optJSONArray("banner");
                            JSONArray iconArray = adjsonObject.optJSONArray("icon");
                            JSONArray levitateArray = adjsonObject.optJSONArray("levitate");
                            JSONArray popArray = adjsonObject.optJSONArray("pop");

                            //处理返回来的数据  有些是没用到的，但是也处理了
                            if (bannerArray != null && !"[]".equals(bannerArray.toString())) {
                                // Banners count as present only when the array exists and is not
                                // the literal text "[]"; either way the old list is dropped before
                                // anything else.
                                if (bannerLists != null) {
                                    bannerLists.clear();
                                    bannerLists = null;
                                }
                                // With banners, the carousel is shown and the title bar starts
                                // hidden until the scroll listener reveals it.
                                iv_cycleView.setVisibility(View.VISIBLE);
                                ll_title.setVisibility(View.GONE);
                                bannerLists = new ArrayList<>();
                                for (int i = 0; i < bannerArray.length(); i++) {
                                    JSONObject jsonObj = bannerArray.optJSONObject(i);
                                    TourisHomeAd tourisHome = new TourisHomeAd();
                                    tourisHome.setDescription(jsonObj.optString("description"));
                                    tourisHome.setGotoNewHome(jsonObj.optString("goto"));
                                    tourisHome.setLink(jsonObj.optString("link"));
                                    tourisHome.setSrc(jsonObj.optString("src"));
                                    tourisHome.setTitle(jsonObj.optString("title"));
                                    bannerLists.add(tourisHome);
                                }

                            } else {
                                if (bannerLists != null) {
                                    bannerLists.clear();
                                    bannerLists = null;
                                }
                                // Without banners, the carousel is hidden and the title bar stays
                                // shown, because the scroll listener then does nothing.
                                iv_cycleView.setVisibility(View.GONE);
                                ll_title.setVisibility(View.VISIBLE);
                            }
                            //icon
                            if (iconArray != null) {
                                    // Icons are bound through fastjson, unlike the other ad
                                    // arrays, which are copied field by field.
                                    iconLists = JSON.parseArray(iconArray.toString(), TourisHomeAd.class);
                            }
                            //levitate
                            if (levitateArray != null) {
                                // Levitate and pop lists are replaced only when their array
                                // exists; a missing array keeps the previous items, unlike
                                // banners.
                                levitateLists = new ArrayList<>();
                                for (int i = 0; i < levitateArray.length(); i++) {
                                    JSONObject jsonObj = levitateArray.optJSONObject(i);
                                    TourisHomeAd tourisHome = new TourisHomeAd();
                                    tourisHome.setDescription(jsonObj.optString("description"));
                                    tourisHome.setGotoNewHome(jsonObj.optString("goto"));
                                    tourisHome.setLink(jsonObj.optString("link"));
                                    tourisHome.setSrc(jsonObj.optString("src"));
                                    tourisHome.setTitle(jsonObj.optString("title"));
                                    // display is kept only for levitate and pop items, because
                                    // getAdView stores it to decide whether to show them on the
                                    // next load.
                                    tourisHome.setDisplay(jsonObj.optString("display"));
                                    levitateLists.add(tourisHome);
                                }
                            }


                            //pop
                            if (popArray != null) {
                                popLists = new ArrayList<>();
                                for (int i = 0; i < popArray.length(); i++) {
                                    JSONObject jsonObj = popArray.optJSONObject(i);
                                    TourisHomeAd tourisHome = new TourisHomeAd();
                                    tourisHome.setDescription(jsonObj.optString("description"));
                                    tourisHome.setGotoNewHome(jsonObj.optString("goto"));
                                    tourisHome.setLink(jsonObj.optString("link"));
                                    tourisHome.setSrc(jsonObj.optString("src"));
                                    tourisHome.setTitle(jsonObj.optString("title"));
                                    tourisHome.setDisplay(jsonObj.optString("display"));
                                    popLists.add(tourisHome);
                                }
                            }


                            if (bannerLists != null && bannerLists.size() > 0) {
                                // Built only when banners exist; the click listener in getAdView
                                // uses it as its guard.
                                bannerUrls = new ArrayList<>();
                                for (TourisHomeAd bannerList : bannerLists) {
                                    bannerUrls.add(bannerList.getSrc());
                                }
                            }

                            // 处理广告页面
                            getAdView();

                            //舆论审查
                            JSONObject advertorial = jsonObject.optJSONObject("advertorial");
                            // Title and body are read with optString, so a missing key gives an
                            // empty string rather than an exception.
                            titlerw = advertorial.optString("title");
                            // The title gets a leading run of spaces and a trailing full-width
                            // colon.
                            tv_wei_title.setText("                ".concat(titlerw).concat("："));
                            contentrw = advertorial.optString("content").trim();
                            contentrw = "                "+contentrw;
                            // The Runnable displays this final copy, while its width measurement
                            // reads the contentrw field.
                            final String finalContent = contentrw ;
                            // post runs the check later on the view's message queue instead of
                            // inline in the callback.
                            tv_wei_content.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Text width is measured with DeviceUtils' paint and passed
                                    // through dip2px; lPx is a 10dp margin on each side.
                                    int c_with = DeviceUtils.dip2px(getActivity(),DeviceUtils.getTextPaint().measureText(contentrw));
                                    int lPx = DeviceUtils.dip2px(getActivity(),10);

                                    // Integer division: the body counts as longer than four lines
                                    // only when its width is at least five times the usable width.
                                    // With a usable width of 1020, c_with 5000 gives 4 and is
                                    // shown in full, while 5100 gives 5 and is cut.
                                    if ((c_with/(HomeActivity.scW - lPx*2)) >4) {
                                        String s =finalContent;
                                        //超过四行时截断显示
                                        s = s.substring(0,Math.min(s.length(),(int)((HomeActivity.scW - lPx*2)/tv_wei_content.getTextSize())*4))+"...   ";
                                        tv_wei_content.setText(s);
                                        //且显示更多
                                        tv_wei_more.setVisibility(View.VISIBLE);
                                    }else{
                                        //不足自动撑开，隐藏更多
                                        tv_wei_content.setText(finalContent);
                                        // Short bodies hide the more link, so it is visible only
                                        // when the text was cut.
                                        tv_wei_more.setVisibility(View.GONE);
                                    }
                                }
                            });


                            //热点
                            JSONArray hotspotArray = jsonObject.optJSONArray("hotspot");
                            // The old list is cleared and then replaced by the parsed one; a
                            // missing array leaves the previous items in place.
                            if (hotspotArray != null) {
                                hotspotBeens.clear();
                                hotspotBeens = JSON.parseArray(hotspotArray.toString(), HotspotBean.class);
                            }

                            //公告
                            JSONArray announceArray = jsonObject.optJSONArray("announce");
                            // Starts empty so a missing announce array clears the section through
                            // the filter below.
                            List<NoticeListBean> listGongGaos=new ArrayList<>();
                            if (announceArray != null) {
                                listGongGaos = JSON.parseArray(announceArray.toString(), NoticeListBean.class);
                            }

                            // The field list is reused: it is cleared and then refilled only with
                            // entries whose type is "push", so no other type reaches the UI.
                            listGongGao.clear();
                            for (int i=0;i<listGongGaos.size();i++){
                                if("push".equals(listGongGaos.get(i).getType())){
                                    listGongGao.add(listGongGaos.get(i));
                                }
                            }

                            //主题精选
                            JSONObject concept_travelObject = jsonObject.optJSONObject("concept_travel");
                            // concept_travel must be present here, and its status is always
                            // overwritten, even when its list is missing.
                            status = concept_travelObject.optString("status");
                            JSONArray concept_travelArray = concept_travelObject.optJSONArray("list");
                            if(concept_travelArray != null) {
                                listFavorables = JSON.parseArray(concept_travelArray.toString(), NoticeListBean.class);
                            }

                            // initValue runs only after every section has been parsed; a
                            // JSONException skips it and leaves the previous views.
                            initValue();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Stops the refresh spinner whether or not parsing threw a JSONException.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(int errorType, String error) {
                        // On failure the content stays in its current state, and the error view
                        // gets the error type plus a retry that goes back through loadDataPage.
                        GeneralUtil.LogMsg("wjz", error);
                        loading.dismiss();
                        swipeRefreshLayout.setRefreshing(false);

                        load_error.setVisibility(View.VISIBLE);
                        load_error.setErrorStatus(errorType, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadDataPage();
                            }
                        });
                    }
                });
    }


    /**
     * 获取广告view
     */
    protected void getAdView() {
        //广告
        ImageCycleViewListener mAdCycleViewListener;
        // Passed to the carousel; it loads images and forwards taps by position.
        mAdCycleViewListener = new ImageCycleViewListener() {
            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                // Empty URLs are skipped; failed loads show the default home image.
                if(GeneralUtil.strNotNull(imageURL)) {
                    Glide.with(WeiLvApplication.getApplication()).load(GeneralUtil.getImgurl(imageURL)).error(R.drawable.newhome_default).into(imageView);
                }
            }

            @Override
            public void onImageClick(int position, View imageView) {
                // Banner taps route by the tapped position, unlike the floating and pop-up ads,
                // which always use item 0.
                if (bannerUrls != null && bannerUrls.size() > 0) {
                    switchActivityDetail(bannerLists,true, position);
                }

            }
        };

        // The carousel is filled only when banners exist; otherwise onSucceed has already hidden
        // it.
        if (bannerLists != null && bannerLists.size() > 0) {
            //设置轮播图片资源
            iv_cycleView.setImageResources(bannerLists, mAdCycleViewListener);
        }
        // pushImageCycle is called only when there is exactly one banner.
        if(bannerLists != null && bannerLists.size() == 1) {
            iv_cycleView.pushImageCycle();
        }

        if(levitateLists != null && levitateLists.size() > 0) {
            // This hide runs before the stored-display check that follows.
            fl_newyear.setVisibility(View.GONE);

            // The display value stored from the previous response decides whether the floating ad
            // shows again. That happens when nothing was stored yet or when it was "loop". The
            // container is hidden just above, so it stays hidden otherwise.
            levitateDisplay = SharedPreferencesUtils.getParam("display1","");
            if(!GeneralUtil.strNotNull(levitateDisplay))  {
                if(isshowLe) {
                    fl_newyear.setVisibility(View.VISIBLE);
                }
            } else if("loop".equals(levitateDisplay)) {
                if(isshowLe) {
                    fl_newyear.setVisibility(View.VISIBLE);
                }
            }

            // The first item's display is stored after the check, so it governs the next load, not
            // this one: a first-ever load shows the ad and then stores whatever display the item
            // carries.
            SharedPreferencesUtils.setParam("display1",levitateLists.get(0).getDisplay());
        } else {
            // No floating ad items, so the container stays hidden.
            fl_newyear.setVisibility(View.GONE);
        }
        // Same rule as the floating ad, under the key "display": with nothing stored or "loop"
        // stored, the pop-up opens unless it was already dismissed in this fragment.
        if (popLists != null && popLists.size() > 0) {
            //显示、隐藏
            popDisplay = SharedPreferencesUtils.getParam("display","");
            if(!GeneralUtil.strNotNull(popDisplay))  {
                if(isshowNewYear) {
                    showNewYearPop();
                }
            } else if("loop".equals(popDisplay)) {
                if(isshowNewYear) {
                    showNewYearPop();
                }
            }

            // Stored after the check, so it decides the next load.
            SharedPreferencesUtils.setParam("display",popLists.get(0).getDisplay());
        }
    }

    /**
     * 跳详情判断
     *
     */
    private void switchActivityDetail(List<TourisHomeAd> list, boolean isPos, int position) {
        // Every caller passes a non-empty list: the banner, floating-ad and pop-up paths each
        // check the size first.
        String gotoNewHome;
        try {
            if(isPos) {
                gotoNewHome = list.get(position).getGotoNewHome();
            }else{
                gotoNewHome = list.get(0).getGotoNewHome();
            }
            // goto holds JSON text; text that is not a JSON object throws and ends in the catch
            // below without any navigation.
            JSONObject jsonObject = new JSONObject(gotoNewHome);

            String type = jsonObject.optString("type");
            String link = jsonObject.optString("link");
            String cate = jsonObject.optString("cate");
            String product_id = jsonObject.optString("product_id");
            // "page" opens the link in the in-app web view; "detail" chooses a product screen by
            // cate, and any other type opens nothing.
            if ("page".equals(type)) {
                Intent intent = new Intent(WeiLvApplication.getApplication(), AdWebViewActivity.class);
                intent.putExtra("url", link);
                // The title is read at position; the non-positional callers always pass 0, so it
                // matches the item whose goto was used.
                intent.putExtra("title", list.get(position).getTitle());
                startActivity(intent);
            } else if("detail".equals(type)) {
                // cate "3" goes to the cruise detail screen; any other cate goes to the tour
                // detail screen with the same product_id.
                if("3".equals(cate)) {
                    Intent intent = new Intent(WeiLvApplication.getApplication(),CruiseDetailActivity.class);
                    intent.putExtra("product_id",product_id );
                    intent.putExtra("typeFrom","1");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(WeiLvApplication.getApplication(),TourDetailsActivity.class);
                    intent.putExtra("productId",product_id );
                    intent.putExtra("tourState",1);
                    startActivity(intent);
                }
            }
        } catch (JSONException e) {
            // JSON errors are only printed, so a bad ad tap does nothing visible.
            e.printStackTrace();
        }
    }

    /**
     * 指示器的设置，适配器的设置
     */
    private final class GuidePageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int index) {
            // The selected index gets the blue indicator and every other index gets the gray one;
            // indicators must have been built by initViewpage first.
            for (int i = 0; i < indicators.length; i++) {
                if (i == index) {
                    indicators[i].setSelected(true);
                    indicators[i].setImageDrawable(getResources().getDrawable(R.drawable.home_index_bluebg));
                } else {
                    indicators[i].setSelected(false);
                    indicators[i].setImageDrawable(getResources().getDrawable(R.drawable.home_index_graybg));
                }
            }
        }
    }

    /**
     * 填充ViewPager的数据适配器
     *
     */
    private class InteractiveAdapter extends PagerAdapter {
        /**
         * The page views themselves; initViewpage builds them once per pass and this adapter never
         * recreates them.
         */
        ArrayList<GridView> gridViews;

        public InteractiveAdapter(ArrayList<GridView> gridViews) {
            this.gridViews = gridViews;
        }

        @Override
        public int getCount() {
            return gridViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page object is its own view, because instantiateItem returns the view it adds.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the stored view for that position, so it can be added again when the page
            // comes back.
            container.removeView(gridViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt grid for the position and returns it as the page key.
            container.addView(gridViews.get(position));
            return gridViews.get(position);
        }
    }


    /**
     *设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of the activity's whole window: the pop-up sets 0.5 and its dismiss
        // listener sets 1 again.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 显示新年弹框
     */
    private void showNewYearPop() {
        // First call: builds, wires and shows the pop-up; later calls only toggle it.
        if (popupWindow == null) {
            newYearPopView = View.inflate(getActivity(), R.layout.newhome_pop, null);
            // The pop-up fills the screen, is focusable and is dismissed by a touch outside it.
            popupWindow = new PopupWindow(newYearPopView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            //设置点击窗口外边窗口消失
            popupWindow.setOutsideTouchable(true);

            // The window is dimmed before the pop-up shows; onDismiss restores it.
            backgroundAlpha(0.5f);

            iv_close = (ImageView) newYearPopView.findViewById(R.id.iv_close);
            iv_newyear = (ImageView) newYearPopView.findViewById(R.id.iv_newyear);
            // The image comes from the first pop item when it has a source, with a fallback image
            // on load failure; it is set only on this first build.
            if(GeneralUtil.strNotNull(popLists.get(0).getSrc())) {
                Glide.with(WeiLvApplication.getApplication()).load(GeneralUtil.getImgurl(popLists.get(0).getSrc())).error(R.drawable.newhome_newyear).into(iv_newyear);
            }

            iv_close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            iv_newyear.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing first lets the dismiss listener restore the window alpha before
                    // the next screen opens.
                    popupWindow.dismiss();
                    if (popLists != null && popLists.size() > 0) {
                        switchActivityDetail(popLists,false,0);
                    }
                }
            });

            // 需要设置一下此参数，点击外边可消失
            popupWindow.setBackgroundDrawable(new BitmapDrawable());

            // Every dismissal, by the close button, the image, an outside touch or the toggle,
            // restores full alpha and stops getAdView from reopening it.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                    isshowNewYear = false;
                }
            });

            popupWindow.setAnimationStyle(R.style.MenuPop);
            // Centred on the fragment's root view, so it must run after the view exists, as it
            // does when called from the response callback.
            popupWindow.showAtLocation(getView(), Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            // A later call closes the pop-up if it is showing; otherwise it dims and shows it
            // again as a drop-down from the root view, keeping the image from the first build.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
                isshowNewYear = false;
            } else {
                backgroundAlpha(0.5f);
                popupWindow.showAsDropDown(getView(), 0, 0);
            }
        }
    }

    /**
     * Adds nothing to the base behaviour; loading starts in initViews.
     */
    @Override
    public void onResume() {
        super.onResume();

    }
}
