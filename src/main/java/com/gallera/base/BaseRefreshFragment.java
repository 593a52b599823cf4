/*
 * Loads a paged JSON list over HTTP POST into a subclass-supplied adapter and drives
 * pull-to-refresh and push-to-load-more on a SwipeRefreshLayout. onCreateView runs
 * initHeaderFooterView and getAdapter, then initViews binds the header and footer, wires the swipe
 * listeners and, unless disabled, requests page index. getData posts getParams to getUrl; success
 * goes through setAdapter, which appends rows and derives mMessageState, and a failure sets
 * NOCONNECT or ERROR. Both paths end in setViewState, which closes the indicator chosen by
 * listview_action and shows the warning layout or a toast.
 */
package com.gallera.base;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallera.common.net.NetHelper;
import com.gallera.common.net.callback.StringCallback;
import com.gallera.common.net.core.JsonStyle;
import com.gallera.weilv.R;
import com.gallera.weilv.utils.DeviceUtils;
import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.widget.Menu;
import com.gallera.weilv.widget.MenuListView;
import com.gallera.weilv.widget.SwipeRefreshLayout;

import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("NewApi")
public abstract class BaseRefreshFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, MenuListView.OnMenuItemClickListener {

	/** 上拉加载、下拉刷新动作 */
	public int listview_action = 0;

	protected TextView error;// 显示页面提示文字
	protected ImageView errorImg;// 显示页面提示的图片
	protected LinearLayout loadLayout;
	protected View wranLay;// 包含错误提示内容的布局
	public Button loadAgain;// 重试点击按钮
	protected Button resetLoad;

	/**
	 * First page number; onLoadNextPage adds it to the count of full pages already loaded.
	 */
	protected int index = 1;
	protected View mHeaderView;
	protected View mFooterView;
	protected SwipeRefreshLayout mSwipeRefreshLayout;
	private TextView head_text;
	private ProgressBar footer_progress;
	private TextView footer_text;
	public BaseSimpleAdapter mAdapter;
	public ListView mListView;

	//===================UI展示体==========================
	//===================================================

	/** 是否有错误信息 */

	protected MessageData mMessageState = MessageData.MESSAGE_STATE_MORE;

	/** 获取数据地址 */
	public abstract String getUrl();

	/** 获取请求数据参数 */
	public abstract Object getParams(int page, int PAGE_SIZE);

	/** 默认下载数据 */
	public boolean defaultLoadData = true;

	/**
	 * Passed to getParams as the page size; a returned page shorter than this marks the list FULL.
	 */
	public int PAGE_SIZE = 15;

	//====================无数据提示布局======================
	//===================================================
	private String warn;
	private String btn;
	private int imgID;

	/**
	 * Overrides the empty-state image, text and button; imgID 0 or a null string keeps the
	 * default, and btn "noLook" hides both buttons.
	 */
	public void setNoDataWarn(int id, String warn, String btn) {
		this.imgID = id;
		this.warn = warn;
		this.btn = btn;
	}

	//====================自定义刷新提示布局======================
	//===================================================

	private AnimationDrawable animationDrawable;
	private AnimatorSet set1;
	private ImageView img1;
	private ImageView img2;
	private ImageView refreshAnim;
	/**
	 * Last nonzero pull distance, compared with the next one to tell whether the finger is moving
	 * down or back up.
	 */
	private int pullDis;

	public enum MessageData {
		MESSAGE_STATE_NOCONNECT, MESSAGE_STATE_ERROR, MESSAGE_STATE_EMPTY, MESSAGE_STATE_MORE, MESSAGE_STATE_FULL
	}

	public void isDefaultLoadData(boolean isLoad) {
		this.defaultLoadData = isLoad;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs before super.onCreateView so the header, footer and adapter already exist when
		// initViews reads them.
		initHeaderFooterView(inflater);

		mAdapter = getAdapter();

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	protected void initHeaderFooterView(LayoutInflater inflater) {
	}

	@Override
	public void initViews(View root) {
		initConfigView(root);
		setupListView();

		// The header is optional; without it the animation fields stay null and the pull listener
		// skips them through its null checks.
		if (mHeaderView != null) {
			img1 = (ImageView) mHeaderView.findViewById(R.id.img1);
			img2 = (ImageView) mHeaderView.findViewById(R.id.img2);
			refreshAnim = (ImageView) mHeaderView.findViewById(R.id.refresh_anim);
			refreshAnim.setBackgroundResource(R.drawable.anim_refresh);
			animationDrawable = (AnimationDrawable) refreshAnim.getBackground();
			head_text = (TextView) mHeaderView.findViewById(R.id.toast_txt);
			setHeaderViewAnim();
		}

		loadLayout = (LinearLayout) root.findViewById(R.id.load_layout);

		// mFooterView and mSwipeRefreshLayout are used without null checks, so a subclass must set
		// them in initHeaderFooterView, initConfigView or setupListView.
		footer_text = (TextView) mFooterView
				.findViewById(R.id.footer_text_view);
		footer_progress = (ProgressBar) mFooterView
				.findViewById(R.id.footer_pb_view);

		setSwipeRefreshLayout();

		// With defaultLoadData false no request is made here; the subclass must call onRefreshing
		// or getData itself.
		if (defaultLoadData) {
			getData(index);

		}
	}

	/**
	 * Builds an endless scroll of two images: img1 moves 0 to scW while img2 moves -scW to 0, so
	 * img2 enters as img1 leaves; the set's 3000 ms replaces the children's 0 duration, and it is
	 * started later by onPullDistance.
	 */
	private void setHeaderViewAnim() {
		int scW = DeviceUtils.getScreenWidth(getActivity());

		// Zero-length animations that only place img1 on screen and img2 one screen width to its
		// left before any pull.
		ObjectAnimator.ofFloat(img1, "translationX", 0f, 0f).setDuration(0)
				.start();
		ObjectAnimator.ofFloat(img2, "translationX", 0f, -scW).setDuration(0)
				.start();
		ObjectAnimator o1 = ObjectAnimator.ofFloat(img1, "translationX", 0f,
				scW).setDuration(0);
		ObjectAnimator o2 = ObjectAnimator.ofFloat(img2, "translationX", -scW,
				0f).setDuration(0);
		o1.setRepeatCount(ObjectAnimator.INFINITE);
		o2.setRepeatCount(ObjectAnimator.INFINITE);
		o1.setRepeatMode(ObjectAnimator.RESTART);
		o2.setRepeatMode(ObjectAnimator.RESTART);
		o1.setInterpolator(new LinearInterpolator());
		o2.setInterpolator(new LinearInterpolator());
		set1 = new AnimatorSet();
		set1.setDuration(3000);
		set1.playTogether(o1, o2);
	}

	protected void initConfigView(View view) {

	}

	protected void setupListView() {

	}

	protected void addMenu(String... menu) {

	}

	protected void listItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	protected void menuItemClick(int itemPosition, Menu item, int buttonPosition) {
	}

	protected void getErrorResult(int errorType,
			String result) {

	}

	protected void getSuccResult(String result) {

	}

	protected JsonStyle getJsonStyle() {
		return null;
	}

	protected JSONArray getJSONArray(String json) throws JSONException {
		return null;
	}

	public void setError(int resid) {
		error.setText(resid);
	}

	public void setError(String error) {
		this.error.setText(error);
	}

	public void setLoadMore(boolean isLoadMore) {
		mSwipeRefreshLayout.setPushEnabled(isLoadMore);
	}

	public void setRefreshing(boolean isRefreshing) {
		mSwipeRefreshLayout.setPullEnabled(isRefreshing);
	}

	/**
	 * Shows the loading layout, hides the warning, empties the adapter and reloads page index;
	 * listview_action is left as it was.
	 */
	public void onRefreshing() {
		if (loadLayout != null)
			loadLayout.setVisibility(View.VISIBLE);

		if (wranLay != null)
			wranLay.setVisibility(View.GONE);

		if (mAdapter != null) {
			mAdapter.clearDataList();
		}
		getData(index);
	}

	public void beforeRefreshing() {

	}

	private void setSwipeRefreshLayout() {
		mSwipeRefreshLayout
				.setOnPullRefreshListener(new SwipeRefreshLayout.OnPullRefreshListener() {

					@Override
					public void onRefresh() {
						// Marks the load as a pull so setViewState calls setRefreshing(false) and
						// stops the frame animation.
						listview_action = 1;
                        if(head_text != null)
						    head_text.setText("正在刷新");
						beforeRefreshing();
						getData(index);
					}

					@Override
					public void onPullDistance(int distance) {

						// Distance 0 means the header is back at rest, so the scroll is paused.
						if (distance == 0) {

							if (set1 != null && !set1.isPaused())
								set1.pause();

						} else {
							// Pulling back pauses both animations and pulling further runs them;
							// e.g. 40 then 60 starts them, 60 then 50 stops them.
							if (pullDis > distance) {

								if (animationDrawable != null)
									animationDrawable.stop();

								if (set1 != null && !set1.isPaused())
									set1.pause();
							} else {

								if (animationDrawable != null)
									animationDrawable.start();

								if (set1 != null) {
									if (set1.isPaused())
										set1.resume();

									// start runs only the first time; after that a paused set is
									// resumed instead.
									if (!set1.isStarted())
										set1.start();

								}
							}
							pullDis = distance;
						}

					}

					@Override
					public void onPullEnable(boolean enable) {
                        if(head_text != null)
						head_text.setText(enable ? "松开刷新" : "下拉刷新");
					}

				});

		mSwipeRefreshLayout
				.setOnPushLoadMoreListener(new SwipeRefreshLayout.OnPushLoadMoreListener() {
					@Override
					public void onLoadMore() {

						// When the last page was short, the indicator is closed at once and no
						// request is sent.
						if (mMessageState == MessageData.MESSAGE_STATE_FULL) {
							mSwipeRefreshLayout.setLoadMore(false);
							return;
						}

						listview_action = 2;

						footer_progress.setVisibility(View.VISIBLE);
						footer_text.setText("正在加载");

						onLoadNextPage();
					}

					@Override
					public void onPushEnable(boolean enable) {
						footer_progress.setVisibility(View.GONE);
						if (mMessageState == MessageData.MESSAGE_STATE_FULL) {
							footer_text.setText("没有更多数据");
						} else {
							footer_text.setText(enable ? "松开加载" : "上拉加载");
						}
					}

					@Override
					public void onPushDistance(int distance) {

					}
				});
	}

	protected void onLoadNextPage() {
		// Integer division counts full pages; with PAGE_SIZE 15, index 1 and 30 rows, 30/15+1
		// requests page 3.
		int pageIndex = (mAdapter.getCount() / PAGE_SIZE) + index;
		getData(pageIndex);
	}

	protected void getData(final int index) {
		String url = getUrl();
		// Without a URL no request is sent; setAdapter gets an empty string and sets EMPTY or FULL
		// from the current row count.
		if (!GeneralUtil.strNotNull(url)) {
			setAdapter("", index);
			return;
		}


		// getParams must return an ArrayMap<String, String>, or this cast throws
		// ClassCastException.
		ArrayMap<String, String> params = (ArrayMap<String, String>) getParams(
				index, PAGE_SIZE);
		NetHelper.bindLifecycel(this).post(url).setParameters(params)
				.setJsonStyle(getJsonStyle()).resultString(new StringCallback() {
			@Override
			public void onSucceed(String result) {
				// The hook sees the raw response before setAdapter parses it.
				getSuccResult(result);
				setAdapter(result, index);
			}

			@Override
			public void onError(int errorType, String result) {
				getErrorResult(errorType, result);
				// -3: 无网络
				if (-3 == errorType) {
					mMessageState = MessageData.MESSAGE_STATE_NOCONNECT;
				} else {
					mMessageState = MessageData.MESSAGE_STATE_ERROR;
				}
				setViewState();
			}
		});
	}

	public void setAdapter(String result, int index) { // 直接请求到的数据
		try {

			// With no URL, a subclass may use getJSONArray to supply local rows, whose text then
			// replaces result.
			if (getUrl() == null) {
				JSONArray jsonArray = getJSONArray(result);
				if (jsonArray != null)
					result = jsonArray.toString();
			}

			if (GeneralUtil.strNotNull(result)) {
				// getJSONArray lets a subclass pull the array out of a wrapped response; null
				// means the whole string is parsed as an array.
				JSONArray content = getJSONArray(result);
				if (content == null) {
					content = new JSONArray(result);
				}

				wranLay.setVisibility(View.GONE);

				// With PAGE_SIZE 15, 9 rows give FULL and 15 give MORE, even if the server has
				// nothing further.
				if (content.length() < PAGE_SIZE) {
					mMessageState = MessageData.MESSAGE_STATE_FULL;
				} else {
					mMessageState = MessageData.MESSAGE_STATE_MORE;
				}

				// Page 1 or lower replaces the list; later pages append to it.
				if (index <= 1) {
					mAdapter.clearDataList();
					mAdapter.addDataList(content);

				} else {
					mAdapter.addDataList(content);
				}

				if (mAdapter.getCount() == 0) {
					mMessageState = MessageData.MESSAGE_STATE_EMPTY;
				}

			} else {
				// An empty response means EMPTY when no rows are shown, otherwise FULL.
				if (mAdapter.getCount() == 0) {
					mMessageState = MessageData.MESSAGE_STATE_EMPTY;
				} else {
					mMessageState = MessageData.MESSAGE_STATE_FULL;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mMessageState = MessageData.MESSAGE_STATE_ERROR;
		} finally {
			setViewState();
		}
	}

	public abstract BaseSimpleAdapter getAdapter();

	/** 根据状态设置不同的布局效果、显示不同的提示信息 */
	private void setViewState() {
		// resetLoad, warning text and buttons are reset per state below; the running header scroll
		// is paused in every state.
		loadLayout.setVisibility(View.GONE);
		resetLoad.setVisibility(View.VISIBLE);

		if (set1 != null)
			set1.pause();

		if (listview_action == 1) {
			mSwipeRefreshLayout.setRefreshing(false);

			if (animationDrawable != null)
				animationDrawable.stop();
		} else if (listview_action == 2) {
			mSwipeRefreshLayout.setLoadMore(false);
		}

		if (mMessageState == MessageData.MESSAGE_STATE_ERROR) {
			// The full-page error appears only for a URL-backed list with no rows; otherwise
			// existing rows stay visible and a toast is shown.
			if (getUrl() != null && mAdapter.getCount() == 0) {// 服务器异常
				errorImg.setImageResource(R.drawable.server_wrang_img);
				error.setText("服务器出去旅行了，请稍等片刻~");
				loadAgain.setText("重新加载");
				wranLay.setVisibility(View.VISIBLE);
			} else {
				wranLay.setVisibility(View.GONE);
				if (getActivity() != null)
					GeneralUtil.toastShowCenter(getActivity().getApplication(),
							"数据加载失败！");
			}
		} else if (getUrl() != null
				&& mMessageState == MessageData.MESSAGE_STATE_EMPTY) {// 无数据
			wranLay.setVisibility(View.VISIBLE);
			// Falls back to built-in image, text and button label when setNoDataWarn left them
			// unset.
			if (imgID == 0) {
				errorImg.setImageResource(R.drawable.no_data_img);
			} else {
				errorImg.setImageResource(imgID);
			}

			if (warn == null) {
				error.setText("没有找到您要的结果");
			} else {
				error.setText(warn);
			}

			if (btn == null) {
				loadAgain.setText("重新搜索");
			} else {
				if ("noLook".equals(btn)) {
					loadAgain.setVisibility(View.GONE);
					resetLoad.setVisibility(View.GONE);
				} else {
					resetLoad.setVisibility(View.GONE);
					loadAgain.setText(btn);
				}
			}
		} else if (getUrl() != null
				&& mMessageState == MessageData.MESSAGE_STATE_NOCONNECT) {// 无网络
			if (mAdapter.getCount() == 0) {
				errorImg.setImageResource(R.drawable.no_net_img);
				error.setText("网络君已失联，请检查您的网络设置");
				loadAgain.setText("重新加载");
				wranLay.setVisibility(View.VISIBLE);
			} else {
				wranLay.setVisibility(View.GONE);
				// As in the error branch, the activity is checked before showing the toast.
				if (getActivity() != null)
					GeneralUtil.toastShowCenter(getActivity().getApplication(),
							"网络连接失败！");
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels and nulls the animations so the null checks in the listeners and setViewState
		// skip them afterwards.
		if (set1 != null) {
			set1.cancel();
			set1 = null;
		}

		if (animationDrawable != null) {
			animationDrawable.stop();
			animationDrawable = null;
		}
	}
}
