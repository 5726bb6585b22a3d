/*
 * Vertical list whose rows may be SlideMenuLayout items with swipe-out menus. Rows get the shared
 * slide switch and listener as they are added and lose the listener when removed by index.
 * onSlideStateChanged tracks the single open row. A touch-down outside that row closes its menu
 * and the gesture stops there. The slide switch is pushed to every attached row and remembered for
 * rows added later.
 */
package com.valvirio.vdk.base.widget.recycler;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valvirio.vdk.support.callback.BiCallback;
import com.valvirio.vdk.support.callback.SuccessCallback;
import com.valvirio.vdk.support.widget.listrecycler.SlideMenuLayout;

/**
 * RecyclerView 滑动菜单封装
 * 自动控制item是否可以滑动
 */
public abstract class MenuRecyclerView extends VerticalRecycler {

    /**
     * 记录点击空白处关闭打开菜单的状态
     */
    private boolean menuOpen = false;

    /**
     * 是否允许侧滑显示菜单
     */
    private boolean menuSlideEnabled = true;

    /**
     * 记录当前打开的SlideMenuLayout
     */
    private SlideMenuLayout openLayout;

    /**
     * One listener instance attached to every menu row and detached in removeViewAt.
     */
    private BiCallback<SlideMenuLayout, Boolean> slideListener = this::onSlideStateChanged;

    private SuccessCallback<Boolean> menuSlideListener;

    public MenuRecyclerView(Context context) {
        super(context);
    }

    public MenuRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMenuSlideListener(SuccessCallback<Boolean> menuSlideListener) {
        this.menuSlideListener = menuSlideListener;
    }

    @CallSuper
    public void onSlideStateChanged(SlideMenuLayout target, boolean isOpen) {
        // 统一管理所有item的展开和收起
        openLayout = isOpen ? target : null;
        menuOpen = isOpen;
        if (menuSlideListener != null) {
            menuSlideListener.onSuccess(isOpen);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        openLayout = null;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // The check matches the exact class, so subclasses of SlideMenuLayout are not wired.
        if (isSlideMenu(child)) {
            SlideMenuLayout menuLayout = (SlideMenuLayout) child;
            // New and recycled rows take the current switch, so rows scrolled in after
            // disableMenuSlide also stay locked.
            menuLayout.setCanSlide(menuSlideEnabled);
            menuLayout.setOnSlideListener(slideListener);
        }
    }

    @Override
    public void removeViewAt(int index) {
        View child = getChildAt(index);
        if (isSlideMenu(child)) {
            ((SlideMenuLayout) child).setOnSlideListener(null);
        }
        super.removeViewAt(index);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            Rect globalRect = new Rect();
            // Only a press outside the open row's on-screen rectangle counts; raw coordinates are
            // used because the rectangle is global.
            if (openLayout != null && openLayout.getGlobalVisibleRect(globalRect)) {
                // 判断Item是否包含触摸范围
                if (!globalRect.contains((int) e.getRawX(), (int) e.getRawY())) {
                    closeOpenMenu();
                    // Returning false on the down event means this view takes no part in the
                    // gesture, so the tap that closes the menu reaches no row.
                    return false;
                }
            }
        }
        return super.dispatchTouchEvent(e);
    }

    private void forEachSlideMenu(SuccessCallback<SlideMenuLayout> callback) {
        LayoutManager manager = getLayoutManager();
        // Walks only the rows the layout manager currently has attached; rows added later get the
        // flag in addView.
        int childCount = manager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = manager.getChildAt(i);
            if (isSlideMenu(child)) {
                callback.onSuccess((SlideMenuLayout) child);
            }
        }
    }

    private boolean isSlideMenu(View child) {
        return child != null && child.getClass() == SlideMenuLayout.class;
    }

    public void setMenuSlide(boolean isEnabled) {
        if (isEnabled) {
            enableMenuSlide();
        } else {
            disableMenuSlide();
        }
    }

    public void enableMenuSlide() {
        setMenuSlideEnabled(true);
    }

    public void disableMenuSlide() {
        // 关闭菜单，禁用侧滑功能
        closeOpenMenu();
        setMenuSlideEnabled(false);
    }

    private void setMenuSlideEnabled(boolean isEnabled) {
        this.menuSlideEnabled = isEnabled;
        forEachSlideMenu(layout -> layout.setCanSlide(isEnabled));
    }

    public void openMenu(int position) {
        // Does nothing if the row is not on screen, is not a menu row, is already open or cannot
        // slide.
        View view = getLayoutManager().findViewByPosition(position);
        if (isSlideMenu(view)) {
            SlideMenuLayout menuLayout = (SlideMenuLayout) view;
            if (!menuLayout.isOpen() && menuLayout.isCanSlide()) {
                menuLayout.open();
            }
        }
    }

    public void closeOpenMenu() {
        // Acts only when a menu was reported open. It clears openLayout but leaves menuOpen
        // unchanged.
        if (menuOpen) {
            if (openLayout != null) {
                openLayout.close();
                openLayout = null;
            }
        }
    }

}
