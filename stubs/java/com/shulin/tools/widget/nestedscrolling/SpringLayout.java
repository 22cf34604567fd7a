// Stands in for the base library's SpringLayout: elastic over-scroll at the top/bottom that fires refresh / load-more.
package com.shulin.tools.widget.nestedscrolling;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.core.view.NestedScrollingParent3;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;

public class SpringLayout extends FrameLayout implements NestedScrollingParent3 {
    public interface RefreshLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    public interface OnOutOfBoundsListener {
        void onOutOfBounds(float distance);
    }

    private static final float DRAG = 0.5f;
    private final NestedScrollingParentHelper helper = new NestedScrollingParentHelper(this);
    private final float trigger;
    private final int touchSlop;
    private boolean refreshEnabled, loadMoreEnabled, flingLoadMore, flingFired, nested, dragging;
    private RefreshLoadMoreListener listener;
    private OnOutOfBoundsListener outOfBoundsListener;
    private float offset, downY, lastY;
    private ValueAnimator back;

    public SpringLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        trigger = 64 * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshEnabled(boolean enabled) { refreshEnabled = enabled; }
    public void setLoadMoreEnabled(boolean enabled) { loadMoreEnabled = enabled; }
    public void setFlingLoadMoreEnable(boolean enabled) { flingLoadMore = enabled; }
    public void setOnRefreshLoadMoreListener(RefreshLoadMoreListener l) { listener = l; }
    public void setOnOutOfBoundsListener(OnOutOfBoundsListener l) { outOfBoundsListener = l; }

    private void setOffset(float o) {
        if (o > 0 && !refreshEnabled || o < 0 && !loadMoreEnabled) o = 0;
        if (o == offset) return;
        offset = o;
        scrollTo(0, Math.round(-o));
        if (outOfBoundsListener != null) outOfBoundsListener.onOutOfBounds(o);
    }

    private void release() {
        if (listener != null && refreshEnabled && offset >= trigger) listener.onRefresh();
        else if (listener != null && loadMoreEnabled && offset <= -trigger) listener.onLoadMore();
        if (offset == 0) return;
        back = ValueAnimator.ofFloat(offset, 0).setDuration(250);
        back.addUpdateListener(a -> setOffset((float) a.getAnimatedValue()));
        back.start();
    }

    private void startPull() {
        if (back != null) back.cancel();
    }

    private boolean canPull(float dy) {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == VISIBLE && c.canScrollVertically(dy > 0 ? -1 : 1)) return false;
        }
        return dy > 0 ? refreshEnabled : loadMoreEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        track(e);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        track(e);
        return refreshEnabled || loadMoreEnabled;
    }

    private void track(MotionEvent e) {
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && !nested && Math.abs(y - downY) > touchSlop && canPull(y - downY)) {
                    dragging = true;
                    startPull();
                    lastY = y;
                }
                if (dragging) {
                    float o = offset + (y - lastY) * DRAG;
                    setOffset(offset > 0 ? Math.max(o, 0) : offset < 0 ? Math.min(o, 0) : o);
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) release();
                dragging = false;
                break;
        }
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes, int type) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes, int type) {
        helper.onNestedScrollAccepted(child, target, axes, type);
        if (type == ViewCompat.TYPE_TOUCH) {
            nested = true;
            startPull();
        } else {
            flingFired = false;
        }
    }

    @Override
    public void onStopNestedScroll(View target, int type) {
        helper.onStopNestedScroll(target, type);
        if (type == ViewCompat.TYPE_TOUCH) {
            nested = false;
            release();
        }
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type) {
        if (type != ViewCompat.TYPE_TOUCH || offset * dy <= 0) return;
        float d = -dy * DRAG;
        if (Math.abs(d) > Math.abs(offset)) d = -offset;
        setOffset(offset + d);
        consumed[1] = Math.round(-d / DRAG);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        if (dyUnconsumed == 0) return;
        if (type == ViewCompat.TYPE_TOUCH) {
            float before = offset;
            setOffset(offset - dyUnconsumed * DRAG);
            if (offset != before) consumed[1] += dyUnconsumed;
        } else if (dyUnconsumed > 0 && flingLoadMore && loadMoreEnabled && !flingFired && listener != null) {
            flingFired = true;
            listener.onLoadMore();
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type, new int[2]);
    }

    @Override
    public int getNestedScrollAxes() {
        return helper.getNestedScrollAxes();
    }
}
