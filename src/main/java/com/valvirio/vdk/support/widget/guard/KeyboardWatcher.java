/*
 * Reports the window's visible frame to a subclass each time the root of a view's hierarchy is
 * laid out again. The constructor registers the listener on the root view, and detach removes it,
 * after which the watcher holds no view.
 */
package com.valvirio.vdk.support.widget.guard;

import android.graphics.Rect;
import android.view.View;

/**
 * @desc 监听根布局变化，回调窗口可见区域
 */
public abstract class KeyboardWatcher {

    private View rootView;

    private View.OnLayoutChangeListener layoutListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> checkVisibleFrame(v);

    public KeyboardWatcher(View view) {
        rootView = view.getRootView();
        rootView.addOnLayoutChangeListener(layoutListener);
    }

    public void detach(){
        rootView.removeOnLayoutChangeListener(layoutListener);
        rootView = null;
    }

    public void checkVisibleFrame(View view){
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        onVisibleFrameChanged(rootView, rect);
    }

    protected abstract void onVisibleFrameChanged(View view, Rect rect);

}
