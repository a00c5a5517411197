package com.prirara.remove.bg.android.other;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A carousel that scrolls itself by scrollSpeed pixels a frame, backwards when reverse is set
 * (applyScrollDirection takes both in), while autoScrollOpen. Scrolling starts once a layout
 * manager and an adapter are set. With the loop on, the adapter's items repeat without end.
 */
public class AutoScrollRecyclerView extends RecyclerView {
    private static final long FRAME_MILLIS = 16;
    public int scrollSpeed;
    public boolean reverse;
    public boolean autoScrollOpen;
    private int step;
    private boolean loopEnabled;
    private boolean canTouch = true;

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (!autoScrollOpen) {
                return;
            }
            // a finger drag or a fling runs first
            if (getLayoutManager() != null && getAdapter() != null && getScrollState() == SCROLL_STATE_IDLE) {
                if (getLayoutManager().canScrollHorizontally()) {
                    scrollBy(step, 0);
                } else {
                    scrollBy(0, step);
                }
            }
            postDelayed(this, FRAME_MILLIS);
        }
    };

    public AutoScrollRecyclerView(Context context) {
        this(context, null);
    }

    public AutoScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollSpeed = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
    }

    public void applyScrollDirection() {
        step = reverse ? -scrollSpeed : scrollSpeed;
    }

    public void startAutoScroll() {
        removeCallbacks(scrollStep);
        postDelayed(scrollStep, FRAME_MILLIS);
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (loopEnabled && adapter != null) {
            super.setAdapter(new LoopAdapter(adapter));
            // start mid-way at the first item, so that either direction has room
            int count = adapter.getItemCount();
            if (count > 0) {
                scrollToPosition(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % count);
            }
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return canTouch && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return canTouch && super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(scrollStep);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScrollOpen) {
            startAutoScroll();
        }
    }

    /** Shows the wrapped adapter's items over and over: position p is item p % count. */
    private static class LoopAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> items;

        @SuppressWarnings("unchecked")
        LoopAdapter(Adapter adapter) {
            items = adapter;
        }

        @Override
        public int getItemCount() {
            return items.getItemCount() == 0 ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public int getItemViewType(int position) {
            return items.getItemViewType(position % items.getItemCount());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return items.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            items.onBindViewHolder(holder, position % items.getItemCount());
        }
    }
}
