/*
 * Draws hotspot titles as a vertical ticker: the current title sits 70% down the view, and the
 * following titles are drawn below it until they pass the bottom edge. A background thread
 * advances index, sleeping between steps and posting an invalidate through mHandler each time. The
 * loop runs only while mUpdater still refers to that thread, so replacing or clearing the field
 * ends it. Detaching the view clears it, and reattaching starts a new thread.
 */
package com.gallera.newrevision.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gallera.newrevision.bean.HotspotBean;
import com.gallera.weilv.R;

import java.util.ArrayList;
import java.util.List;

public class VerticalScrollTextView extends TextView {
	/**
	 * Position of the title drawn at middleY. A value of -1 or one past the end of the list leaves
	 * the view without titles.
	 */
	public int index = 0;
	public static String type ;
	public static String notice_title ;
	public static String url ;
	private List<HotspotBean> list;
	private Paint mPaint;
	private Paint mPathPaint;
	public float mTouchHistoryY;
	private float mX;
	private int mY;
	private float middleY;
	private static final int DY = 40;

	public VerticalScrollTextView(Context context) {
		super(context);
		init();
	}

	public VerticalScrollTextView(Context context, AttributeSet attr) {
		super(context, attr);
		init();
	}

	public VerticalScrollTextView(Context context, AttributeSet attr, int i) {
		super(context, attr, i);
		init();
	}

	private void init() {
		setFocusable(true);
		// Starts with one placeholder entry so the first draw has a title to show. setList
		// replaces it.
		if (list == null){
			list =new ArrayList<HotspotBean>();
			HotspotBean sen = new HotspotBean(0, "暂时没有微热点");
			list.add(0,sen);
		}
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(getResources().getDimension(R.dimen.btnTextSize));
		mPaint.setColor(getResources().getColor(R.color.black_2a2a2a));
		mPathPaint = new Paint();
		mPathPaint.setAntiAlias(true);
		mPathPaint.setColor(getResources().getColor(R.color.black_2a2a2a));
		mPathPaint.setTextSize(getResources().getDimension(R.dimen.btnTextSize));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(0x0efeffff);
		Paint paint = mPaint;
		Paint pathPaint = mPathPaint;
		if (index == -1 || index >= list.size()) {
			return;
		}
		canvas.drawText(list.get(index).getTitle(), mX, middleY, pathPaint);
		// Keeps the id of the title on the current line in curId.
		curId = list.get(index).getId();
		float tempY = middleY;
		for (int i = index + 1; i < list.size(); i++) {
			tempY += DY;
			// Each following title is DY pixels lower. With a height of 200, middleY is 140, the
			// next title goes at 180, and the one after would be 220, so drawing stops there.
			if (tempY > mY) {
				break;
			}
			canvas.drawText(list.get(i).getTitle(), mX, tempY, paint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		mX = w * 0.1f;
		mY = h;
		middleY = h * 0.7f;
	}

	Handler mHandler = new Handler();
	// 在主线程中刷新界面
	Runnable mUpdateResults = new Runnable() {
		public void run() {
			invalidate();// 更新View
		}
	};// 更新界面

	public long updateIndex(int i) {
		if (i == -1){
			return -1;
		}else{
			index = i;
			return index;
		}
	}

	public List<HotspotBean> getList() {
		return list;
	}

	public void setList(List<HotspotBean> noticelist) {
		this.list = noticelist;
	}
	private volatile Thread mUpdater;
	private boolean mResumeUpdater;
	/**
	 * Each call starts another thread and ends the previous one. Its loop also ends when
	 * updateIndex gets -1 or the view is detached.
	 */
	public void updateUI() {
		Thread t = new Thread(new updateThread());
		mUpdater = t;
		t.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mResumeUpdater) {
			mResumeUpdater = false;
			updateUI();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Records whether a ticker thread was running so that onAttachedToWindow can start a new
		// one.
		mResumeUpdater = mUpdater != null;
		mUpdater = null;
		mHandler.removeCallbacks(mUpdateResults);
		super.onDetachedFromWindow();
	}
	public String curId;
	class updateThread implements Runnable {
		long time = 3000;
		int i = 0;
		@Override
		public void run() {
			while(mUpdater == Thread.currentThread()) {
				long sleeptime = updateIndex(i);
				// The wait grows by the index at each step: 3000, 3001, 3003 and 3006 ms for i of
				// 0 to 3. It goes back to 3000 once i wraps past the end of the list.
				time += sleeptime;
				mHandler.post(mUpdateResults);
				if (sleeptime == -1) {
					break;
				}
				try {
					Thread.sleep(time);
					i++;

					if (i >= getList().size()) {
						time = 3000;
						i = 0;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}
	}

}
