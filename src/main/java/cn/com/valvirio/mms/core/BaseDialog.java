/*
 * Base for dialog fragments whose layout comes from the subclass's @ContentView annotation.
 * onCreate applies the theme from getThemeRes, and onCreateDialog sets the window animation.
 * onCreateView inflates the layout, injects annotated views with xUtils and then calls initViews,
 * so subclasses see bound views there. showDialog needs setShowTarget to have supplied a tag and a
 * FragmentManager first. By default onStart sizes the window to 78% of the screen width, and the
 * dialog dismisses itself whenever its host pauses.
 */
package cn.com.valvirio.mms.core;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.com.valvirio.mms.R;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.x;

/**
 * Dialog封装
 *
 * 可以在onViewCreated方法里面获取注解绑定的View对象
 */
public abstract class BaseDialog extends DialogFragment{
    //取消或者显示的时候使用的标签
    protected String tag;
    protected FragmentManager fragmentManager;

    private boolean fullWidth = true;
    /**
     * Package-visible, so other classes in this package can read it; setDismissable keeps it in
     * step with setCancelable.
     */
    boolean dismissable = true;

    public BaseDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, getThemeRes());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        //设置弹出动画
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.windowAnimations = R.style.dialog_anim;
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //监听返回键
        getDialog().setOnKeyListener(new BackKeyListener(this));
        View view = inflater.inflate(getContentLayout(), container, false);
        x.view().inject(this, view);
        initViews();
        return view;
    }

    public void setShowTarget(String tag, FragmentManager fragmentManager){
        this.tag = tag;
        this.fragmentManager = fragmentManager;
    }

    /**
     * 设置是否重定义显示的宽度
     */
    public void setFullWidth(boolean fullWidth){
        this.fullWidth = fullWidth;
    }

    public void showDialog(){
        // A dialog that is already added is not shown twice; without setShowTarget the call
        // silently does nothing.
        if (isAdded()) {
            return;
        }
        if (fragmentManager != null && tag != null){
            show(fragmentManager, tag);
        }
    }

    @Deprecated
    public void showFromFragment(Fragment fragment){
        // The tag joins the simple class name and this instance's hash code, so two instances of
        // one class get different tags.
        show(fragment.getFragmentManager(), getClass().getSimpleName()+"_"+hashCode());
    }

    @Deprecated
    public void showFromActivity(Activity activity){
        show(((FragmentActivity) activity).getSupportFragmentManager(), getClass().getSimpleName()+"_"+hashCode());
    }

    public String getUniqueId(){
        return String.valueOf(hashCode());
    }

    @Override
    public void dismiss() {
        // Allowing state loss means a dismiss after the host has saved its state does not throw
        // IllegalStateException.
        dismissAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (fullWidth) {
            Dialog dialog = getDialog();
            if (dialog == null) {
                return;
            }
            Window window = dialog.getWindow();
            //重定义宽度
            if (window != null) {
                // Example: a 1080-pixel-wide screen gives 1080 × 0.78 = 842.4, truncated to 842
                // pixels; the height wraps the content.
                int width = (int) (DensityUtil.getScreenWidth() * 0.78);
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * 获取布局资源
     */
    private int getContentLayout(){
        ContentView contentView = getClass().getAnnotation(ContentView.class);
        // A subclass without @ContentView fails here, when its view is first created.
        if (contentView == null){
            throw new RuntimeException("Dialog not found annotation ContentView.");
        }else {
            return contentView.value();
        }
    }

    public void setDismissable(boolean dismissable) {
        this.dismissable = dismissable;
        //判断是否支持其他点关闭弹框
        setCancelable(dismissable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause of the host, such as another activity coming to the front, closes the dialog,
        // so it is gone on return.
        dismiss();
    }
    /**
     * 初始化视图
     */
    protected abstract void initViews();

    public int getThemeRes() {
        return R.style.style_dialog;
    }

}
