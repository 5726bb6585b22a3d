/*
 * Animated popup on layout_pop_eliminate with a hint text and an animation view from
 * createAnimView; it dismisses itself when that view reports its animation finished.
 */
package com.valvirio.vdk.base.popup;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvirio.vdk.R;
import com.valvirio.vdk.base.widget.BasePopAnimView;

public abstract class EliminatePopup extends AnimPopup {

    TextView hintText;

    /**
     * Size of the animation view, set in {@link #setupView(View)}.
     */
    int animSize;

    public EliminatePopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_pop_eliminate;
    }

    @Override
    protected void setupView(View rootView) {
        // Replaces the parent's setupView, so only the root lookup is kept and no background or
        // click-to-dismiss is set.
        findRootView(rootView);

        hintText = rootView.findViewById(R.id.hint_tv);

        // The dimension in pixels is truncated to int, e.g. 120.6 becomes 120, and is used for
        // both width and height.
        animSize = (int) rootView.getContext().getResources().getDimension(R.dimen.pop_view_anim_wh);
        // Runs inside BasePopup's constructor, before subclass fields are initialized.
        BasePopAnimView animView = createAnimView(rootView);
        animView.setAnimFinishListener(v -> dismiss());
        getRootView().addView(animView, 0, new ViewGroup.LayoutParams(animSize, animSize));

        // Back key unusable.
        setFocusable(false);
    }

    public void setHintText(@StringRes int resId) {
        hintText.setText(resId);
    }

    public void setHintText(String s) {
        hintText.setText(s);
    }

    protected abstract BasePopAnimView createAnimView(View rootView);
}
