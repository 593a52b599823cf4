package com.gallera.cruise.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh and load-more at the bottom. It always carries one header row
 * (the refresh indicator, collapsed while idle), so item positions reported to click listeners
 * start at 1; and one footer row that shows while a page is loading.
 */
public class LoadListView extends ListView implements AbsListView.OnScrollListener {

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private LinearLayout header;
    private TextView headerTxt;
    private LinearLayout footer;
    private TextView footerTxt;

    private LoadListener loadListener;
    private ReflashListener reflashListener;
    private ScrollCallBack scrollCallBack;

    /**
     * True from startLoad until loadComplete. While true, reaching the bottom starts nothing.
     */
    private boolean isLoading;
    private boolean refreshable = true;
    private int refreshState = STATE_IDLE;
    private int firstVisibleItem;
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * -1 means no pull start is recorded for the current gesture.
     */
    private float startY = -1;
    private int pullThreshold;

    public LoadListView(Context context) {
        super(context);
        init(context);
    }

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Pull distance past which release triggers a refresh, e.g. 180 px at density 3.0.
        pullThreshold = (int) (60 * density);
        int pad = (int) (12 * density);

        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        headerTxt = new TextView(context);
        headerTxt.setPadding(pad, pad, pad, pad);
        headerTxt.setTextColor(0xFF999999);
        headerTxt.setVisibility(View.GONE);
        header.addView(headerTxt);
        // Not selectable, so taps on the header reach no click listener. It is added here, before
        // any adapter is set.
        addHeaderView(header, null, false);

        footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footerTxt = new TextView(context);
        footerTxt.setPadding(pad, pad, pad, pad);
        footerTxt.setTextColor(0xFF999999);
        footerTxt.setText("正在加载...");
        footerTxt.setVisibility(View.GONE);
        footer.addView(footerTxt);
        // The footer stays in the list but has no height while its text is GONE.
        addFooterView(footer, null, false);

        // The list listens to its own scrolling. Another OnScrollListener set on it would replace
        // this one and stop load-more and ScrollCallBack.
        super.setOnScrollListener(this);
    }

    /**
     * Sets who loads the next page (bottom reached) and who reloads the list (pulled down).
     */
    public void setInterface(LoadListener loadListener, ReflashListener reflashListener) {
        this.loadListener = loadListener;
        this.reflashListener = reflashListener;
    }

    /**
     * Row clicks; positions include the header row, so the first data row is position 1.
     */
    public void setOnLoadItemClickListener(AdapterView.OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    public void setScrollCallBack(ScrollCallBack scrollCallBack) {
        this.scrollCallBack = scrollCallBack;
    }

    /**
     * False turns pull-down refresh off; load-more keeps working.
     */
    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
        if (!refreshable) {
            // Also clears a refresh still in progress and hides the header.
            reflashComplete();
        }
    }

    /**
     * Ends a load-more: hides the footer and allows the next one.
     */
    public void loadComplete() {
        // Must be called after each onLoad. Without it no later page is ever requested.
        isLoading = false;
        footerTxt.setVisibility(View.GONE);
    }

    /**
     * Ends a refresh: collapses the header.
     */
    public void reflashComplete() {
        // Must be called after each onReflash. Without it both pull and load-more stay blocked.
        refreshState = STATE_IDLE;
        startY = -1;
        headerTxt.setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The footer has no height until a load starts, so the last data row counts as the end.
        if (scrollState == SCROLL_STATE_IDLE && totalItemCount > 0
                && lastVisibleItem >= totalItemCount - 1 - getFooterViewsCount() && !isLoading
                && refreshState != STATE_REFRESHING) {
            // With 20 data rows plus header and footer, totalItemCount is 22 and the load starts
            // once index 20, the last data row, is visible.
            startLoad();
        }
    }

    private void startLoad() {
        // With no listener, isLoading stays false and the footer never shows.
        if (loadListener == null) {
            return;
        }
        isLoading = true;
        footerTxt.setVisibility(View.VISIBLE);
        loadListener.onLoad();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
        this.totalItemCount = totalItemCount;
        if (scrollCallBack != null) {
            View first = getChildAt(0);
            float headerTop;
            // Position 0 is the header row, so its top is only known while it is on screen.
            if (firstVisibleItem == 0 && first != null) {
                headerTop = first.getTop();
            } else {
                // A fixed large negative value, about -1.07e9, stands for a header scrolled away.
                headerTop = -Integer.MAX_VALUE / 2f;
            }
            scrollCallBack.scrollListener(headerTop);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshable && reflashListener != null && refreshState != STATE_REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull counts only if the list is already at its top when the finger goes
                    // down.
                    startY = firstVisibleItem == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A gesture that scrolls back to the top starts its pull from that point.
                    if (startY < 0 && firstVisibleItem == 0) {
                        startY = ev.getY();
                    }
                    if (startY >= 0) {
                        float dy = ev.getY() - startY;
                        if (dy > pullThreshold) {
                            setRefreshState(STATE_RELEASE);
                        } else if (dy > 0) {
                            setRefreshState(STATE_PULL);
                        } else {
                            setRefreshState(STATE_IDLE);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Only a release by lifting the finger refreshes; CANCEL only resets the
                    // header.
                    if (refreshState == STATE_RELEASE && ev.getAction() == MotionEvent.ACTION_UP) {
                        setRefreshState(STATE_REFRESHING);
                        reflashListener.onReflash();
                    } else if (refreshState != STATE_REFRESHING) {
                        setRefreshState(STATE_IDLE);
                    }
                    startY = -1;
                    break;
                default:
                    break;
            }
        }
        // Touches always go on to ListView, so normal scrolling keeps working during a pull.
        return super.onTouchEvent(ev);
    }

    private void setRefreshState(int state) {
        refreshState = state;
        switch (state) {
            case STATE_PULL:
                headerTxt.setText("下拉可以刷新");
                headerTxt.setVisibility(View.VISIBLE);
                break;
            case STATE_RELEASE:
                headerTxt.setText("松开立即刷新");
                headerTxt.setVisibility(View.VISIBLE);
                break;
            case STATE_REFRESHING:
                headerTxt.setText("正在刷新...");
                headerTxt.setVisibility(View.VISIBLE);
                break;
            // STATE_IDLE and any other value collapse the header.
            default:
                headerTxt.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Called when the list has been scrolled to its last row.
     */
    public interface LoadListener {
        void onLoad();
    }

    /**
     * Called when the list has been pulled down far enough and released.
     */
    public interface ReflashListener {
        void onReflash();
    }

    /**
     * Receives the top offset of the header row while it is on screen (a large negative value
     * once it has scrolled away).
     */
    public interface ScrollCallBack {
        void scrollListener(float headerTop);
    }
}
