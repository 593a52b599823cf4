/*
 * Turns each list row into a swipeable row with buttons behind its right edge. MenuAdapter wraps
 * the caller's adapter so every row view comes back inside a MenuRow, whose buttons are rebuilt
 * from a fresh Menu on each bind. dispatchTouchEvent sees every touch before the ListView does: it
 * notes the row under the finger on down, takes over a mostly horizontal drag once it passes the
 * touch slop by sending the list a cancel, moves that row's offset with the finger, and snaps it
 * open or shut on release. openRow is shared by touch handling, getView and the button clicks, and
 * each of them clears it when that row closes or is reused.
 */
package com.gallera.weilv.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * List view whose rows can be swiped left to show a row of menu buttons. The buttons of each row
 * come from the MenuCreator; without one (the default, or setMenuCreator(null)) it is a plain
 * ListView. A tap on a button tells the OnMenuItemClickListener the row's adapter position, its
 * menu and the button's index, then closes the row; only one row stays open at a time.
 */
public class MenuListView extends ListView {

    /** Button backgrounds, by button index: red, blue, grey, then again. */
    private static final int[] ITEM_COLORS = {0xFFE64340, 0xFF2E8BE6, 0xFF868686};

    private MenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * The caller's adapter before wrapping, kept so setMenuCreator can wrap it again.
     */
    private ListAdapter rawAdapter;

    private final int touchSlop;
    /**
     * Where the current gesture went down; every move is measured from here.
     */
    private float downX, downY;
    /**
     * The touched row's offset at down, or 0 if the down just closed it; a drag adds the finger's
     * travel to it.
     */
    private int startOffset;
    /**
     * True once this gesture is a row swipe; from then on the ListView gets none of its events.
     */
    private boolean swiping;
    /**
     * The row under the finger at down; null over empty space or a child that is not a MenuRow.
     */
    private MenuRow touchRow;
    /**
     * The row left open by the last release, or null; a down outside its buttons closes it, so at
     * most one row is open.
     */
    private MenuRow openRow;

    public MenuListView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public MenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(MenuCreator menuCreator) {
        // The rows are built again by the new wrapper, so no old row can still be open.
        this.menuCreator = menuCreator;
        openRow = null;
        if (rawAdapter != null) {
            // With a null creator the raw adapter goes straight to ListView and the list has no
            // menus.
            super.setAdapter(wrap(rawAdapter));
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        rawAdapter = adapter;
        openRow = null;
        // ListView then holds the wrapper; the raw adapter stays in rawAdapter.
        super.setAdapter(wrap(adapter));
    }

    private ListAdapter wrap(ListAdapter adapter) {
        // A null adapter or a missing creator passes through unchanged.
        if (adapter == null || menuCreator == null) {
            return adapter;
        }
        return new MenuAdapter(adapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (menuCreator == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                swiping = false;
                // Dragging an open row carries on from its open position instead of from 0.
                touchRow = rowAt(ev.getX(), ev.getY());
                startOffset = touchRow != null ? touchRow.offset : 0;
                // A touch anywhere but on the open row's buttons closes that row.
                if (openRow != null && !(openRow == touchRow && openRow.isOnMenu(ev.getX()))) {
                    openRow.setOffset(0);
                    openRow = null;
                    // If the touched row was the open one, its drag now starts from closed, which
                    // matches the offset just reset. A down on the open row's buttons closes
                    // nothing and passes on, so the button gets its click.
                    startOffset = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // The test runs on every move until it passes, so a gesture that begins vertical
                // can still become a swipe once dx outgrows dy. Example: slop 16, dx -30, dy 10
                // starts a swipe. A row with no buttons never swipes.
                if (!swiping && touchRow != null && touchRow.menuWidth > 0
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    // A copy of the move, turned into a cancel, makes the list drop its pending
                    // press, long press or scroll before the row takes over.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    // Moving left makes dx negative, so the offset grows. Example: startOffset 0,
                    // dx -60 gives 60, which setOffset clamps to 0..menuWidth.
                    touchRow.setOffset((int) (startOffset - dx));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    // Past half the button width the row snaps open, otherwise shut. Example: two
                    // 210px buttons give menuWidth 420; an offset of 250 opens it, 200 closes it.
                    // A cancel ends the swipe the same way.
                    if (touchRow.offset > touchRow.menuWidth / 2) {
                        touchRow.setOffset(touchRow.menuWidth);
                        openRow = touchRow;
                    } else {
                        touchRow.setOffset(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private MenuRow rowAt(float x, float y) {
        // pointToPosition gives an adapter position; less the first visible position it becomes a
        // child index.
        int position = pointToPosition((int) x, (int) y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof MenuRow ? (MenuRow) child : null;
    }

    /**
     * Told which menu button of which row was tapped.
     */
    public interface OnMenuItemClickListener {

        void onMenuItemClick(int position, Menu menu, int index);
    }

    /**
     * Wraps the list's adapter so that each row view sits in a MenuRow with its menu.
     */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled MenuRow lends its old content to the inner adapter as convertView, so
            // that adapter can reuse its own views.
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            View content = adapter.getView(position, row != null ? row.content : null, parent);
            // The creator runs on every bind and fills a new Menu, so the buttons can differ from
            // row to row.
            Menu menu = new Menu(getContext());
            menuCreator.create(menu);
            if (row == null) {
                row = new MenuRow(getContext());
            }
            row.bind(content, menu, position);
            // bind has just closed this reused row, which now shows another item, so it can no
            // longer count as open.
            if (row == openRow) {
                openRow = null;
            }
            return row;
        }

        /**
         * These calls pass straight to the wrapped adapter, so counts, ids, view types and
         * observers are the caller's; view types matter because ListView picks convertView by
         * type.
         */
        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }

    /**
     * One row: the adapter's view, and to its right the menu buttons, shifted left by offset
     * pixels (0 = closed, menuWidth = open).
     */
    private class MenuRow extends ViewGroup {

        /**
         * The adapter's view, kept at child index 0.
         */
        View content;
        final LinearLayout menuLayout;
        int offset;
        /**
         * Sum of button widths, 0 for an empty menu, which keeps the row from swiping.
         */
        int menuWidth;
        private final int itemWidth;

        MenuRow(Context context) {
            super(context);
            menuLayout = new LinearLayout(context);
            menuLayout.setOrientation(LinearLayout.HORIZONTAL);
            addView(menuLayout);
            // Each button is 70dp wide; at density 3 that is 210px.
            itemWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
                    getResources().getDisplayMetrics());
        }

        void bind(View newContent, final Menu menu, final int position) {
            // Content is swapped only when the adapter returned a different view. A new view is
            // first taken from any other parent, since addView fails on a view that already has
            // one.
            if (content != newContent) {
                if (content != null) {
                    removeView(content);
                }
                content = newContent;
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                addView(content, 0);
            }
            // Buttons are made again on every bind, each click closure capturing this bind's menu,
            // position and index.
            menuLayout.removeAllViews();
            List<String> items = menu.getItems();
            for (int i = 0; i < items.size(); i++) {
                final int index = i;
                TextView button = new TextView(getContext());
                button.setText(items.get(i));
                button.setTextColor(0xFFFFFFFF);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                button.setGravity(Gravity.CENTER);
                // Colours repeat every three buttons, so index 3 is red again.
                button.setBackgroundColor(ITEM_COLORS[i % ITEM_COLORS.length]);
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row closes and stops being the open row before the listener runs.
                        setOffset(0);
                        if (openRow == MenuRow.this) {
                            openRow = null;
                        }
                        if (onMenuItemClickListener != null) {
                            onMenuItemClickListener.onMenuItemClick(position, menu, index);
                        }
                    }
                });
                menuLayout.addView(button, new LinearLayout.LayoutParams(itemWidth,
                        LinearLayout.LayoutParams.MATCH_PARENT));
            }
            // Example: three buttons of 210px give 630.
            menuWidth = itemWidth * items.size();
            // A freshly bound row always starts closed.
            setOffset(0);
        }

        boolean isOnMenu(float x) {
            // The shown buttons cover the last offset pixels of the row's width. Example: width
            // 1080, offset 420 counts x from 660 up.
            return offset > 0 && x >= getWidth() - offset;
        }

        void setOffset(int newOffset) {
            // Example with menuWidth 630: -50 becomes 0, 900 becomes 630. The offset is applied in
            // onLayout, hence the new layout.
            offset = Math.max(0, Math.min(menuWidth, newOffset));
            requestLayout();
            invalidate();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The row takes the spec's width in every mode; content is measured at exactly that
            // width.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = content.getLayoutParams();
            // A fixed height in the content's layout params is kept; otherwise the content picks
            // its own height.
            int childHeightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
            int height = content.getMeasuredHeight();
            // The buttons are exactly menuWidth wide and as tall as the content.
            menuLayout.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            int height = b - t;
            // Content shifts left by offset, and the buttons follow right after it; at offset 0
            // they sit just past the right edge.
            content.layout(-offset, 0, width - offset, height);
            menuLayout.layout(width - offset, 0, width - offset + menuWidth, height);
        }
    }
}
