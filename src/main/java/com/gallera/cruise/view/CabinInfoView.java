/*
 * Builds a cabin-information view from a CruiseDetailBean. The constructor inflates the layout,
 * fills it and then wires the clicks. For each room type in the bean's map it inflates a child row
 * and appends it to ll_context. The four notice rows each open CruiseScheduledMessagesActivity
 * with all four texts and a pos index. The features text collapses to three lines and expands on
 * tap. typeFrom decides which extras and which row actions each child row gets.
 */
package com.gallera.cruise.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gallera.cruise.activity.CruiseFillOrderActivity;
import com.gallera.cruise.activity.CruiseRoomDetailActivity;
import com.gallera.cruise.activity.CruiseScheduledMessagesActivity;
import com.gallera.cruise.bean.CruiseDetailBean;
import com.gallera.cruise.bean.CruiseDetailBean.RoomBean;
import com.gallera.cruise.weight.RoundImageView;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.GeneralUtil;

import java.util.Map;
import java.util.Map.Entry;

public class CabinInfoView {
	private View convertView;
	private RelativeLayout rl_productTeSe;
	private TextView tv_productTeSe;
	private LinearLayout ll_context;// 第二项 不固定数据的容器
	private LinearLayout ll_cruise_detail_yuding;// 订购须知
	private LinearLayout ll_cruise_detail_fee;// 费用说明
	private LinearLayout ll_cruise_detail_tuigai;// 退改政策
	private LinearLayout ll_cruise_detail_qianzheng;// 签证说明
	private Context mContext;

	/**
	 * Compared in initData against the measured width of the features text to decide whether the
	 * expand toggle is offered.
	 */
	float screen_w = 0;

	private CruiseDetailBean mDetailBean; // 数据源
	/**
	 * True while the features text is collapsed to three lines; each tap on rl_productTeSe flips
	 * it.
	 */
	boolean is_showLiense = true;

	private ImageView iv_productLienseShow;
	private int typeFrom; // 点击预订跳转过来的 标记 1为跳转预订 其他为入口跳转

	private String to_order;// 确定订单入口

	public CabinInfoView(Context mContext, CruiseDetailBean mDetailBean,
			float screen_w, int typeFrom,String to_order) {
		this.mContext = mContext;
		this.mDetailBean = mDetailBean;
		this.screen_w = screen_w;
		this.typeFrom = typeFrom;
		this.to_order = to_order;

		// Order matters: initData and initClick use widgets that initView looks up, so calling
		// either one first would dereference null fields.
		initView();
		initData();
		initClick();
	}

	/** 返回设置好的视图 */
	public View getCabinInfoView() {
		return convertView;
	}

	/** 点击事件 */
	private void initClick() {
		ll_cruise_detail_yuding.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpIntoCruiseScheduledMessagesActivity(0);
			}
		});
		ll_cruise_detail_fee.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpIntoCruiseScheduledMessagesActivity(1);
			}
		});
		ll_cruise_detail_tuigai.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpIntoCruiseScheduledMessagesActivity(2);
			}
		});
		ll_cruise_detail_qianzheng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				jumpIntoCruiseScheduledMessagesActivity(3);
			}
		});
		rl_productTeSe.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (is_showLiense) {
					is_showLiense = false;
					// Expands by fixing the line count at the text's current getLineCount, which
					// TextView reports as 0 before it has been laid out.
					tv_productTeSe.setLines(tv_productTeSe.getLineCount());
					iv_productLienseShow
							.setBackgroundResource(R.drawable.drive_arrow_up);
				} else {
					is_showLiense = true;
					tv_productTeSe.setLines(3);
					iv_productLienseShow
							.setBackgroundResource(R.drawable.drive_arrow_down);
				}
			}
		});
	}

	/** 跳入游玩须知,费用说明,退改政策,签证说明 */
	protected void jumpIntoCruiseScheduledMessagesActivity(int pos) {
		// Every notice text is sent whichever row was tapped. pos is the only value that differs:
		// 0 for yuding, 1 for fee, 2 for tuigai and 3 for qianzheng, matching the listeners in
		// initClick.
		Intent it = new Intent(mContext, CruiseScheduledMessagesActivity.class);
		it.putExtra("book_notice", mDetailBean.getBook_notice());
		it.putExtra("cost_include", mDetailBean.getCost_include());
		it.putExtra("unsubscribe_info", mDetailBean.getUnsubscribe_info());
		it.putExtra("visa_notice", mDetailBean.getVisa_notice());
		it.putExtra("pos", pos);
		mContext.startActivity(it);
	}

	/** 为LinearLayout设置数据 */
	private void initData() {

		// Rows appear in the map's iteration order, and an empty map leaves ll_context with no
		// rows.
		Map<String, RoomBean> map = mDetailBean.getRoomTypeMap();
		int index = 0;
		for (final Entry<String, RoomBean> entry : map.entrySet()) {
			View infoChild = LayoutInflater.from(mContext).inflate(
					R.layout.view_cabin_info_child, null);
			RoundImageView iv_productImage = (RoundImageView) infoChild
					.findViewById(R.id.iv_productImage);
			TextView tv_title = (TextView) infoChild.findViewById(R.id.tv_title);
			TextView tv_info = (TextView) infoChild.findViewById(R.id.tv_info);
			TextView tv_price = (TextView) infoChild.findViewById(R.id.tv_price);
			TextView tv_cabinName = (TextView) infoChild
					.findViewById(R.id.tv_cabinName);
			TextView tv_roomTypeNum = (TextView) infoChild
					.findViewById(R.id.tv_roomTypeNum);
			TextView tv_leftClick = (TextView) infoChild
					.findViewById(R.id.tv_leftClick);
			LinearLayout ll_showDetail = (LinearLayout) infoChild
					.findViewById(R.id.ll_showDetail);
			View lineTop = infoChild.findViewById(R.id.top_line);
			View cabinSeeAllTv = infoChild.findViewById(R.id.cabinSeeAllTv);
			final RoomBean bean = entry.getValue();
			Glide.with(mContext).load(GeneralUtil.getImgurl(bean.getCabin_thumb()))
					.error(R.drawable.default_image_s).into(iv_productImage);

			tv_title.setText(bean.getCabin_name());
			String windowInfo;
			// Only the exact string "0" gives 无窗; any other value gives 有窗.
			if (bean.getWindow().equals("0"))// 是否有窗 0无窗 其他有窗
				windowInfo = "无窗";
			else
				windowInfo = "有窗";

			// For size 20, num 2 and window "1", this line reads 20㎡、住2人、有窗.
			tv_info.setText(bean.getSize() + "㎡、住" + bean.getNum() + "人、"
					+ windowInfo);
			tv_price.setText("¥" + bean.getMinPrice());
			tv_cabinName.setText(bean.getType_name());
			tv_roomTypeNum.setText("(共" + bean.getCount() + "种)");

			// Only the first row hides its top divider, so no line appears above the list.
			if (index == 0) {
				lineTop.setVisibility(View.INVISIBLE);
			}

			tv_leftClick.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent(mContext,
							CruiseRoomDetailActivity.class);
					it.putExtra("bean", bean);
					it.putExtra("detailBean", mDetailBean);

					// typeFrom 1 sends type "0" and any other value sends "1". setType then sets
					// the Intent's MIME type to to_order, which the target can read back through
					// getType.
					if (typeFrom == 1)
						it.putExtra("type", "0");
					else
						it.putExtra("type", "1");
					it.setType(to_order);

					mContext.startActivity(it);
				}
			});

			// Only rows built with typeFrom 1 get the show-more action, which passes the map key
			// of the tapped room type. For any other typeFrom the label is hidden and
			// ll_showDetail gets no listener.
			if (typeFrom == 1) {
				// 跳转过来显示更多舱房
				ll_showDetail.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(mContext,
								CruiseFillOrderActivity.class);
						it.putExtra("bean", mDetailBean);
						it.putExtra("key", entry.getKey());

						it.setType(to_order);
						mContext.startActivity(it);
					}
				});
			} else {
				cabinSeeAllTv.setVisibility(View.GONE);
			}

			ll_context.addView(infoChild);
			index++;
		}

		// When features are present, their plain text is measured as one line to choose between a
		// collapsed, tappable block and a fixed one.
		if (GeneralUtil.strNotNull(mDetailBean.getFeatures())) {
			tv_productTeSe.setText(Html.fromHtml(mDetailBean.getFeatures())
					.toString().trim());

			// Uses a default Paint rather than the TextView's own paint. A width greater than
			// screen_w is taken to mean the text needs more than one line.
			Paint paint = new Paint();
			float strWidth = paint.measureText(Html
					.fromHtml(mDetailBean.getFeatures()).toString().trim());

			if (strWidth > screen_w) {
				tv_productTeSe.setLines(3);
				rl_productTeSe.setClickable(true);
			} else {
				iv_productLienseShow.setVisibility(View.GONE);
				rl_productTeSe.setClickable(false);
			}
		} else {
			// Without features a placeholder is shown and the toggle is hidden and made
			// unclickable, so is_showLiense keeps its initial value.
			tv_productTeSe.setText("暂无产品特色");
			iv_productLienseShow.setVisibility(View.GONE);
			rl_productTeSe.setClickable(false);
		}
	}

	/** 提取控件 */
	private void initView() {
		// Inflated without a parent; the caller receives it through getCabinInfoView and must
		// attach it.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.view_cabin_info, null);

		rl_productTeSe = (RelativeLayout) convertView
				.findViewById(R.id.rl_productTeSe);
		tv_productTeSe = (TextView) convertView
				.findViewById(R.id.tv_productTeSe);
		ll_context = (LinearLayout) convertView.findViewById(R.id.ll_context);

		ll_cruise_detail_yuding = (LinearLayout) convertView
				.findViewById(R.id.ll_cruise_detail_yuding);
		ll_cruise_detail_fee = (LinearLayout) convertView
				.findViewById(R.id.ll_cruise_detail_fee);
		ll_cruise_detail_tuigai = (LinearLayout) convertView
				.findViewById(R.id.ll_cruise_detail_tuigai);
		ll_cruise_detail_qianzheng = (LinearLayout) convertView
				.findViewById(R.id.ll_cruise_detail_qianzheng);
		iv_productLienseShow = (ImageView) convertView
				.findViewById(R.id.iv_productLienseShow);
	}
}
