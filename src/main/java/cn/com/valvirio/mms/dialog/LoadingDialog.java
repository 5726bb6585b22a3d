/*
 * Shows a frame-animated loading image. initViews sets the animation drawable and starts it. Once
 * the animation exists, showDialog and dismiss post LoadingStartTask and LoadingStopTask through
 * the xUtils task manager.
 */
package cn.com.valvirio.mms.dialog;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import cn.com.valvirio.mms.R;
import cn.com.valvirio.mms.core.BaseDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.dialog_loading)
public class LoadingDialog extends BaseDialog {
    @ViewInject(R.id.img_loading)
    private ImageView loadingImage;

    AnimationDrawable animation;

    @Override
    protected void initViews() {
        loadingImage.setImageResource(R.drawable.anim_loading_ju);
        // The cast holds only while anim_loading_ju is an animation-list drawable; any other
        // drawable type throws ClassCastException here.
        animation = (AnimationDrawable) loadingImage.getDrawable();
        animation.start();
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // animation stays null until initViews has run, and this check skips posting the start and
        // stop tasks before then.
        if (animation != null) {
            x.task().autoPost(new LoadingStartTask(this));
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (animation != null) {
            x.task().autoPost(new LoadingStopTask(this));
        }
    }
}
