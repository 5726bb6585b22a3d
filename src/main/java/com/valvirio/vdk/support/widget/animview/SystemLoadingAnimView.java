/*
 * An ImageView that plays the anim_system_loading frame animation while it is attached to a window
 * and stops it on detach. The drawable is set in onFinishInflate when the view comes from XML. It
 * is set again on attach if it is still missing, which covers views built in code, where
 * onFinishInflate is not called.
 */
package com.valvirio.vdk.support.widget.animview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valvirio.vdk.R;

/**
 * Silences the lint warning about extending ImageView instead of its AppCompat counterpart.
 */
@SuppressLint("AppCompatCustomView")
public class SystemLoadingAnimView extends ImageView {
    public SystemLoadingAnimView(Context context) {
        super(context);
    }

    public SystemLoadingAnimView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SystemLoadingAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SystemLoadingAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setImageResource(R.drawable.anim_system_loading);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getDrawable() == null) {
            setImageResource(R.drawable.anim_system_loading);
        }
        // The cast needs the current drawable to be an AnimationDrawable, so setting any other
        // image on this view makes attach and detach throw.
        AnimationDrawable anim = (AnimationDrawable) getDrawable();
        anim.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AnimationDrawable anim = (AnimationDrawable) getDrawable();
        anim.stop();
    }
}
