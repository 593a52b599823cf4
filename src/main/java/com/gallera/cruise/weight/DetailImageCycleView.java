/*
 * An auto-advancing image banner for a cruise detail page, with labels for the departure port and
 * date. setImageResources fills the labels and hides the whole view when there are no images.
 * Otherwise it installs an adapter with an effectively unbounded page count that maps each
 * position onto the image list by modulo, and it starts the timer when there is more than one
 * image. A Handler runnable moves one page forward after 3 seconds, and the pager's idle callback
 * re-arms it. Touching the pager pauses rotation and lifting the finger resumes it. Pages removed
 * from the pager are cached and reused for new positions.
 */
package com.gallera.cruise.weight;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallera.cruise.bean.CruiseDetailBean;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class DetailImageCycleView extends LinearLayout {
	private Context mContext;
	private ViewPager mAdvPager = null;
	private ImageCycleAdapter mAdvAdapter;
	private ImageView[] mImageViews = null;
	private TextView tv_port,tv_goTime;

	private Handler mHandler = new Handler();

	private boolean isStop;

	/**
	 * Each run advances one page. Every start goes through stopImageTimerTask, which sets isStop
	 * to true, so the run does not repost itself. The next 3-second cycle is armed by
	 * onPageScrollStateChanged once the new page settles to idle.
	 */
	private Runnable mImageTimerTask = new Runnable() {
		public void run() {
			if (mAdvAdapter != null) {
				// Skips running until an adapter has been installed by setImageResources.
				mAdvPager.setCurrentItem(mAdvPager.getCurrentItem() + 1);
				if (!isStop) {
					mHandler.postDelayed(mImageTimerTask, 3000);
				}
			}
		}
	};

	public DetailImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DetailImageCycleView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater.from(context).inflate(
				R.layout.activity_cruise_detail_ad_cycle_view, this);
		mAdvPager = (ViewPager) findViewById(R.id.adv_pager);
		tv_port= (TextView) findViewById(R.id.ad_port);
		tv_goTime= (TextView) findViewById(R.id.ad_time);
		mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());
		// Any action other than ACTION_UP (press, move, cancel) pauses rotation, and release
		// restarts it with a fresh 3-second delay. Returning false leaves the ViewPager free to
		// handle the swipe itself.
		mAdvPager.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					// 开始图片滚动
					startImageTimerTask();
					break;
				default:
					// 停止图片滚动
					stopImageTimerTask();
					break;
				}
				return false;
			}
		});
	}



	public void setImageResources(CruiseDetailBean bean,
			ImageCycleViewListener imageCycleViewListener) {

		String portName=bean.getHarbor_name();
		// The literal text "null" is treated like a missing port name, giving just "出发"; otherwise
		// the result is the port name followed by "出发".
		if (portName!=null&&!portName.equals("null")){
			tv_port.setText(portName+"出发");
		}else {
			tv_port.setText("出发");
		}
		String goDate=bean.getSetoff_date();
		if (goDate!=null&&!goDate.equals("null")&&!goDate.equals("")){
			// setoff_date is parsed as a long and passed to DateUtil.SecondToDateNianYueRi for
			// formatting; a non-numeric value throws NumberFormatException.
			tv_goTime.setText(DateUtil.SecondToDateNianYueRi(Long.parseLong(goDate)));
		}else {
			tv_goTime.setText("");
		}
		// 设置轮播图片数据
		if (bean.getAlbumBeanList()!=null&&bean.getAlbumBeanList().size() > 0) {
			// 设置可见
			setVisibility(View.VISIBLE);
			// 设置图片循环轮播
			mAdvAdapter = new ImageCycleAdapter(mContext, bean.getAlbumBeanList(),
					imageCycleViewListener);
			// A new adapter replaces any previous one on each call, with its own empty view cache.
			mAdvPager.setAdapter(mAdvAdapter);
			// 启动图片轮播
			if (bean.getAlbumBeanList()!=null&&bean.getAlbumBeanList().size() > 1) {
				// 启动图片轮播任务
				startImageTimerTask();
			}
		}else {
			setVisibility(View.GONE);
		}
	}

	/**
	 * Public entry points that let the host resume or pause rotation.
	 */
	public void startImageCycle() {
		startImageTimerTask();
	}

	public void pushImageCycle() {
		stopImageTimerTask();
	}

	/**
	 * 开始轮播(手动控制自动轮播与否，便于资源控制)
	 */
	private void startImageTimerTask() {
		// Removing any pending run first keeps repeated starts from stacking several posted
		// runnables.
		stopImageTimerTask();
		// 图片每3秒滚动一次
		mHandler.postDelayed(mImageTimerTask, 3000);
	}

	/**
	 * 停止轮播(手动控制自动轮播与否，便于资源控制)
	 */
	private void stopImageTimerTask() {
		isStop = true;

		// Clears only this runnable from the Handler queue; other posted work is untouched.
		mHandler.removeCallbacks(mImageTimerTask);
	}

	/**
	 * 轮播图片监听
	 */
	private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// Fires after both user swipes and timer-driven moves, which is what keeps the
			// automatic cycle going.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// 开始图片滚动
				startImageTimerTask();
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
		}
	}

	/**
	 * 填充ViewPager的数据适配器
	 */
	private class ImageCycleAdapter extends PagerAdapter {
		private Context mContext;
		private List<String> mlist;
		private ImageCycleViewListener mImageCycleViewListener;
		// 图片视图缓存列表
		private ArrayList<ClickableImageView> mImageViewCacheList;

		public ImageCycleAdapter(Context context, List<String> list,
				ImageCycleViewListener imageCycleViewListener) {

			mContext = context;
			mlist = list;
			mImageCycleViewListener = imageCycleViewListener;

			mImageViewCacheList = new ArrayList<ClickableImageView>();
		}

		/**
		 * Positions map to images by modulo: with 3 images, position 7 shows image 7 % 3 = 1. The
		 * pager starts at position 0.
		 */
		@Override
		public int getCount() {
			// 设置成最大，使用户看不到边界
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ClickableImageView imageView = null;
			// Reuses a cached view when one exists and only builds a new one, center-cropped, when
			// the cache is empty.
			if (mImageViewCacheList.isEmpty()) {
				imageView = new ClickableImageView(mContext);
				imageView.setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = mImageViewCacheList.remove(0);
			}
			// 设置图片点击监听
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Reports the image's index in the list rather than the pager position, using
					// the same modulo mapping.
					mImageCycleViewListener.onImageClick(position
							% mlist.size(), v);
				}

			});
			String imageUrl = mlist.get(position % mlist.size());
			// The URL is stored as the view's tag and then handed to the listener, which does the
			// actual image loading.
			imageView.setTag(imageUrl);
			container.addView(imageView);
			mImageCycleViewListener.displayImage(imageUrl, imageView);

			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detached pages go back into the cache so instantiateItem can reuse them instead of
			// creating new views.
			ClickableImageView view = (ClickableImageView) object;
			mAdvPager.removeView(view);
			mImageViewCacheList.add(view);
		}

	}

	/**
	 * 轮播控件的监听事件
	 */
	public interface ImageCycleViewListener {

		/** 加载图片资源 */
		public void displayImage(String imageURL, ImageView imageView);

		/** 单击图片事件 */
		public void onImageClick(int position, View imageView);
	}
}
