package com.android.moonvideo.uikit.easyswipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row whose content (its first child) slides left to show the menu behind it (its second child,
 * at the right end), when left swipe is allowed. resetStatus closes it.
 */
public class EasySwipeMenuLayout extends FrameLayout {

    /** The state of the row that moved last: one row is open at a time. */
    private static State sStateCache;

    private boolean canLeftSwipe = true;
    private boolean canRightSwipe = true;
    private State state = State.CLOSE;
    private float downX;
    private final int touchSlop;

    public EasySwipeMenuLayout(Context context) {
        this(context, null);
    }

    public EasySwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCanLeftSwipe(boolean canLeftSwipe) {
        this.canLeftSwipe = canLeftSwipe;
    }

    public void setCanRightSwipe(boolean canRightSwipe) {
        this.canRightSwipe = canRightSwipe;
    }

    public State getState() {
        return state;
    }

    public void resetStatus() {
        setState(State.CLOSE);
    }

    /** Opens the menu behind the content (left swipe), if allowed. */
    public void openLeftMenu() {
        if (canLeftSwipe) {
            setState(State.LEFTOPEN);
        }
    }

    public static State getStateCache() {
        return sStateCache;
    }

    private void setState(State newState) {
        if (newState != state) {
            sStateCache = newState;
        }
        state = newState;
        View content = getChildAt(0);
        View menu = getChildCount() > 1 ? getChildAt(1) : null;
        if (content != null) {
            content.setTranslationX(state == State.LEFTOPEN && menu != null ? -menu.getWidth() : 0);
        }
        // the menu lies above the content in drawing order, so it shows only while open
        if (menu != null) {
            menu.setVisibility(state == State.LEFTOPEN ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View menu = getChildCount() > 1 ? getChildAt(1) : null;
        if (menu != null) {
            int width = menu.getMeasuredWidth();
            menu.layout(right - left - width, 0, right - left, menu.getMeasuredHeight());
        }
        setState(state);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            if (dx < -touchSlop) {
                openLeftMenu();
            } else if (dx > touchSlop) {
                resetStatus();
            }
        }
        return true;
    }
}
